/*
 * Describes one downloadable media entry read from a JSON object, together with its download
 * progress. The constructors copy JSON fields, prefix the category with the user id and pass URLs
 * through replaceDecodeURL. That method decrypts non-http strings with StringCrypto, URL-decodes
 * them, then re-encodes only Hangul characters. The public sizeDownload and sizeTotal counters
 * feed getProgress and the size strings from getFormatedStrSize. The static helpers need no
 * instance.
 */
package app.player.download;

import android.text.TextUtils;

import app.player.common.util.CategoryPathHelper;
import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadModel
{
	/**
	 * Key given to StringCrypto by replaceDecodeURL when a URL does not start with http: or
	 * https:.
	 */
	public static final String KEY_CIPHER_URL 	= "CIPHER_KEY_PLACEHOLDER";
	/**
	 * Decimal units based on 1000, not 1024, so 1,500,000 bytes formats as 1.5MB.
	 */
	public static final long SIZE_GB = 1000 * 1000 * 1000;
	public static final long SIZE_MB = 1000 * 1000;
	public static final long SIZE_KB = 1000;

	/**
	 * Byte counts set through the setters; getProgress and the size string getters read them.
	 */
	public long sizeDownload = 0;
	public long sizeTotal = 0;
	public boolean isComplete = false;

	private String category, realCategory, url, expiryDate, contentId, userId, cc, title, desc, referer, teacher;
	private Map<String, String> qualities;
	private boolean download = true;
	/**
	 * Starts at -2, and the constructors set -2 again when the download flag is true.
	 */
	private int downloadStatus = -2;
	private Date  limitDate;
	private Long   limitTerm;
	private String userParam;
	private String spkId;
	private String tracker;
	private JSONArray indexPlayback;

	private String categoryMD5;
	private String thumbUrl;
	public String mirrorEabled;

	/**
	 * Matches one Hangul compatibility jamo or one precomposed Hangul syllable.
	 */
	private static Pattern koreanPattern = Pattern.compile("[ㄱ-ㅎㅏ-ㅣ가-힣]");

	public DownloadModel(JSONObject o, String userId, boolean download, boolean prependUserId, String referer)
	{
		applyJson(o, userId, download, prependUserId, referer);
	}

	/**
	 * Same as the five-argument constructor with prependUserId true, so the category is prefixed
	 * and the URL is decoded.
	 */
	public DownloadModel(JSONObject o, String userId, boolean download, String referer)
	{
		applyJson(o, userId, download, true, referer);
	}

	/**
	 * Each Hangul match is replaced everywhere in the string by its UTF-8 percent-encoding, while
	 * all other characters, spaces included, stay as they are. For example, "a/가.mp4" becomes
	 * "a/%EA%B0%80.mp4". The matcher keeps scanning the original string even as url is reassigned.
	 */
	public static String encodeOnlyKorean(String url)
	{
		Matcher m = koreanPattern.matcher(url);
		while( m.find() )
		{
			String koreanTemp = m.group();
			try {
				url = url.replace(koreanTemp, URLEncoder.encode(koreanTemp, "UTF-8"));
			} catch(UnsupportedEncodingException ue) {	}
		}

		return url;
	}

	public static String getDecrypteURL(String url, String key){
		if(!url.startsWith("http:") && !url.startsWith("https:")){
			url = StringCrypto.getDecryptedString(url, key);
		}
		return url;
	}

	// 용량을 Byte 단위로 파싱 //
	public static String getFormatedStrSize(long nSize)
	{
		Object dSize;
		String format;

		// Integer division selects the largest unit with a quotient of at least 1. For example,
		// 1,234,567 bytes gives 0 in GB, so it takes the MB branch.
		if( 1 <= nSize/SIZE_GB )
		{
			format = "%sGB";
			BigDecimal bg = new BigDecimal(nSize);
			// ROUND_UP rounds away from zero to one decimal, so 1.234567 GB prints as 1.3GB, never
			// lower than the real size.
			dSize = bg.divide(new BigDecimal(SIZE_GB), 1, BigDecimal.ROUND_UP).toString();
		}
		else if( 1 <= nSize/SIZE_MB )
		{
			format = "%sMB";
			BigDecimal bg = new BigDecimal(nSize);
			dSize = bg.divide(new BigDecimal(SIZE_MB), 1, BigDecimal.ROUND_UP).toString();
		}
		else if( 1 <= nSize/SIZE_KB )
		{
			// The float is formatted with the default locale, so the decimal separator can be a
			// comma on some devices.
			format = "%.1fKB";
			dSize = nSize / (float)SIZE_KB;
		}
		else
		{
			// Values under 1000, including any negative size, reach this branch. For example, 999
			// prints as "999B".
			format = "%dB";
			dSize = (int)nSize;
		}

		return String.format(format, dSize);
	}

	// URL Decoding //
	public static String replaceDecodeURL(String url) {
		// Null or empty input is returned unchanged.
		if(TextUtils.isEmpty(url))
			return url;

		String resultUrl = getDecrypteURL(url, KEY_CIPHER_URL);

		// 한글포함 URL Decode //
		try
		{
			// Decoding turns %xx escapes and '+' back into characters. A malformed % escape throws
			// IllegalArgumentException, which is not caught here.
			resultUrl = (URLDecoder.decode(resultUrl, "UTF-8"));
		}
		catch(UnsupportedEncodingException ue)
		{
			ue.printStackTrace();
		}

		resultUrl = encodeOnlyKorean(resultUrl);

		return resultUrl;
	}

	//------------------------------------------------------------------------------------------------------------------------------------//
	// String //
	//------------------------------------------------------------------------------------------------------------------------------------//
	public static String StringReplace(String value)
	{
		// Each character outside Hangul syllables, ASCII letters, digits and whitespace becomes
		// one space. Jamo such as ㄱ is replaced too, so "a.b!" becomes "a b ".
		return value.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]", " ");
	}

	//------------------------------------------------------------------------------------------------------------------------------------//
	// JSON //
	//------------------------------------------------------------------------------------------------------------------------------------//
	private void applyJson(JSONObject o, String userId, boolean download, boolean prependUserId, String referer) {
		this.referer = referer;
		this.userId = userId;

		if(prependUserId) {
			// Trim is used only for the emptiness test. With userId "u1", a blank category gives
			// "u1" and "math" gives "u1/math", with the untrimmed value appended.
			String cat = o.optString("category").trim();
			if(cat.isEmpty())	this.category = userId;
			else				this.category = userId + "/" + o.optString("category");
		} else {
			this.category = o.optString("category");
		}
		// Always the raw JSON category, whatever prependUserId is.
		realCategory = o.optString("category");
		url 			= o.optString("url");
		// URLs are decrypted and decoded only when prependUserId is true. Otherwise the raw JSON
		// string is kept.
		if(prependUserId && !url.trim().isEmpty())
			url = replaceDecodeURL(url);

		cc				= o.optString("cc");
		title 			= o.optString("title");
		expiryDate 		= o.optString("expiry_date");
		contentId 		= o.optString("content_id");
		// The cast succeeds only when the key is absent (null) or holds a Date object. Any other
		// value type throws ClassCastException.
		limitDate 		= (Date)o.opt("limitDate");
		// optLong yields 0 when the key is missing.
		limitTerm 		= o.optLong("limitTerm");
		userParam 		= o.optString("user_param");
		spkId 		= o.optString("spkId");
		tracker			= o.optString("tracker");
		this.download 	= download;
		if (download) {
			downloadStatus = -2;
		}
		// May be null; getIndexPlayback substitutes an empty array.
		indexPlayback = o.optJSONArray("index");

		mirrorEabled = o.optString("mirrorEnabled");
		thumbUrl = o.optString("thumb_url");
	}

	/**
	 * Builds the model from a payload whose category, title, desc and teacher pass through
	 * CategoryPathHelper's getBase64decode before UTF-8 decoding. The category is always prefixed
	 * with the user id, so an empty category gives "u1/" for user "u1". realCategory is left null
	 * here.
	 */
	public DownloadModel(JSONObject o, String userId, String referer)
	{
		this.userId 	= userId;
		this.referer    = referer;
		String temp ="";
		CategoryPathHelper categoryPathHelper = CategoryPathHelper.getInstance();
		this.category = categoryPathHelper.getBase64decode(o.optString("category"));
		category = categoryPathHelper.replaceCategory(category);
		try {
			category = (URLDecoder.decode(category, "UTF-8"));
		} catch(UnsupportedEncodingException ue) {
			ue.printStackTrace();
		}
		category = userId + "/" + categoryPathHelper.replaceCategorySp(category);
		url = o.optString("url");
		if(!url.trim().isEmpty()) {
			url = DownloadModel.replaceDecodeURL(url);
		}

		JSONObject qu = o.optJSONObject("qualities");
		// qualities stays null when the key is missing or the object has no keys. Otherwise each
		// value goes through replaceDecodeURL.
		if(qu != null) {
			Map<String, String> newQuRe = new HashMap<>();
			Iterator<String> iterator = qu.keys();
			while(iterator.hasNext()) {
				String key = iterator.next();
				newQuRe.put(key, replaceDecodeURL(qu.optString(key)));
				this.qualities = newQuRe;
			}
		}
		try {
			temp = URLDecoder.decode(categoryPathHelper.getBase64decode(o.optString("title")), "UTF-8");
			// If decoding fails, title keeps its previous value, which is null in a new object.
			// The same holds for desc and teacher.
			title = temp;
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		}
		try {
			temp = URLDecoder.decode(categoryPathHelper.getBase64decode(o.optString("desc")), "UTF-8");
			desc = temp;
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		}

		try {
			temp = URLDecoder.decode(categoryPathHelper.getBase64decode(o.optString("teacher")), "UTF-8");
			teacher = temp;
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		}

		cc = o.optString("cc");
		expiryDate = o.optString("expiry_date");
		contentId = o.optString("content_id");
		limitDate = (Date) o.opt("limitDate");
		limitTerm = o.optLong("limitTerm");
		userParam = o.optString("user_param");
		spkId = o.optString("spkId");
		tracker = o.optString("tracker");
		// Here download is the field, not a parameter. This constructor never assigns it, so it
		// still holds its initial true.
		if (download) {
			downloadStatus = -2;
		}
		indexPlayback = o.optJSONArray("index");

		mirrorEabled = o.optString("mirrorEnabled");
		thumbUrl = o.optString("thumb_url");
	}
	//------------------------------------------------------------------------------------------------------------------------------------//
	// GETTERS //
	//------------------------------------------------------------------------------------------------------------------------------------//

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public String getCategory() {
		return category;
	}

	public String getUrl() {
		return url;
	}

	public String getExpiry_date() {
		return expiryDate;
	}

	public String getContent_id() {
		return contentId;
	}

	public String getUser_id() {
		return this.userId;
	}

	public String getCc() {
		return cc;
	}

	public long getProgress() {
		// Integer percent, truncated. For example, 333 of 1000 bytes gives 33. A zero or negative
		// total gives 0 instead of dividing by zero.
		return (sizeTotal <= 0) ? 0 : sizeDownload * 100 / sizeTotal;
	}

	public String getStrPercentProgress() {
		// "%%" emits a literal percent sign, giving for example "33%".
		return String.format("%d%%", getProgress());
	}

	public String getStrSizeProgress() {
		return getFormatedStrSize(sizeDownload);
	}

	public String getStrSizeTotal() {
		return getFormatedStrSize(sizeTotal);
	}
	public Date getLimitDate() {
		return limitDate;
	}
	public Long getLimitTerm() {
		return limitTerm;
	}
	public boolean isDownload() {
		return download;
	}
	public String getUser_param() {
		return userParam;
	}
	public String getSpkId() {
		return spkId;
	}

	public JSONArray getIndexPlayback() {
		// Never returns null, so callers can iterate without a check.
		return indexPlayback == null ? new JSONArray() : indexPlayback;
	}

	public String getPrThumbUrl() {
		return thumbUrl;
	}
	//------------------------------------------------------------------------------------------------------------------------------------//
	// SETTERS //
	//------------------------------------------------------------------------------------------------------------------------------------//
	public void setLimitDate(Date limitDate) {
		this.limitDate = limitDate;
	}
	public void setLimitTerm(Long limitTerm) {
		this.limitTerm = limitTerm;
	}
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	public void setDownload(boolean download) {
		this.download = download;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setUrl(String url) {
		// Stored as given; the decryption and decoding in replaceDecodeURL are not applied.
		this.url = url;
	}

	public void setExpiry_date(String expiry_date) {
		this.expiryDate = expiry_date;
	}

	public void setContent_id(String contentId) {
		this.contentId = contentId;
	}

	public void setUser_param(String userParam) {
		this.userParam = userParam;
	}
	public void setUser_id(String userId) {
		this.userId = userId;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public void setSizeDownload(long sizeDownload) {
		this.sizeDownload = sizeDownload;
	}

	public void setSizeTotal(long sizeTotal) {
		this.sizeTotal = sizeTotal;
	}

	public void setComplete(boolean complete) {
		this.isComplete = complete;
	}

	public void setSpkId(String spkId) {
		this.spkId = spkId;
	}
	public void setTracker(String tracker) {this.tracker=tracker;}
	public String getTracker() {return tracker;}

	public void setIndexPlayBack(JSONArray indexPlayback) {
		this.indexPlayback = indexPlayback;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Map<String, String> getQualities() {
		return qualities;
	}

	public void setQualities(Map<String, String> qualities) {
		this.qualities = qualities;
	}

	public String getReferer() {
		return referer;
	}
	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getRealCategory() {
		return realCategory;
	}

	public String getCategoryMD5() {
		return categoryMD5;
	}

	public void setCategoryMD5(String categoryMD5) {
		this.categoryMD5 = categoryMD5;
	}

	@Override
	public String toString() {
		// Only some fields are printed; user, referer, qualities and limits are left out.
		return "DownloadModel{" +
				"category='" + category + '\'' +
				", url='" + url + '\'' +
				", cc='" + cc + '\'' +
				", title='" + title + '\'' +
				", expiry_date='" + expiryDate + '\'' +
				", content_id='" + contentId + '\'' +
				", sizeDownload=" + sizeDownload +
				", sizeTotal=" + sizeTotal +
				'}';
	}
}
