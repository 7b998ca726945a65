package kr.co.tellalio.starplayerplus.util

/**
 * Called when a version check action finishes, with its result.
 */
interface VersionCheckListener {
    /**
     * 버전체크 액션 완료
     *
     * @param result 결과
     */
    fun checedVersion(result: String?)
}
