package kr.co.tellalio.starplayer.util.learning;

import c.g.a.a.a_2;
import c.g.a.a.c_2;
import c.g.a.a.v;

public class LearningRestClient {
    /**
     * One static client serves all requests, so every header it holds applies to every later call.
     */
    private static a_2 client = new a_2(); // 인터넷 연결 객체 생성

    public static void get(String url, v params, c_2 responseHandler) { // 데이터 요청(GET)
        client.addHeader("User-Agent", "StarPlayer/1.0"); // 전송헤더 설정
        client.get(url, params, responseHandler);
    }

    public static void post(String url, v params, c_2 responseHandler) { // 데이터 전송 요청(POST)
        client.addHeader("User-Agent", "StarPlayer/1.0"); // 전송헤더 설정
        client.post(url, params, responseHandler);
    }

}
