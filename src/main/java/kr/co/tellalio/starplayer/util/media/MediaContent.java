/*
 * Carries one playable item, either an advertisement or main content, with its timing, URL,
 * identifiers, tracking data and quality map, and passes it between Android components as a
 * Parcelable. Each constructor fills a different subset of the public fields and leaves the rest
 * null. writeToParcel and the private Parcel constructor must handle the same fields in the same
 * order. CREATOR is what Android uses to rebuild the object on the receiving side.
 */
package kr.co.tellalio.starplayer.util.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class MediaContent implements Parcelable {

	/**
	 * Maps each content kind to the integer that is written into a Parcel: ADV is 0 and MAIN is 1.
	 */
	public enum ContentType {
		ADV(0),
		MAIN(1);

		private int value;

		ContentType(int value) {
			this.value = value;
		}

		/**
		 * Searches the constants one by one. A number with no matching value, such as 2, returns
		 * null instead of throwing, so a parcel with an unknown type code yields a null type.
		 */
		public static ContentType fromInt(int num) {
			for(ContentType content : values()) {
				if(content.getValue() == num)
					return content;
			}
			return null;
		}

		public int getValue() {
			return value;
		}

	}

	@Override
	public String toString() {
		// Prints only the timing, URL, type, identifier and tracker fields; mirrorEnabled,
		// indexPlayBack, qualities, pr_thumb_url and category are left out.
		return "MediaContent{" +
				"begin=" + begin +
				", end=" + end +
				", position=" + position +
				", url='" + url + '\'' +
				", type=" + type +
				", contentId='" + contentId + '\'' +
				", contentKey='" + contentKey + '\'' +
				", title='" + title + '\'' +
				", user_param='" + user_param + '\'' +
				", tracker='" + tracker + '\'' +
				'}';
	}

	public int begin;
	public int end;
	public int position;
	public String url;
	public ContentType type;

	public String contentId;
	public String contentKey;
	public String title;
	public String user_param;
	public String tracker;

	public String mirrorEnabled;
	public String indexPlayBack;

	/**
	 * Starts as an empty map so every object has one. The Parcel constructor fills this same map,
	 * while the constructors that take qualities replace it with the caller's map.
	 */
	public Map<String, String> qualities = new HashMap<>();
	public String pr_thumb_url;

	public String category;



	/**
	 * Leaves title, contentId, contentKey, mirrorEnabled, indexPlayBack and category null;
	 * qualities keeps its empty default.
	 */
	public MediaContent(int begin, int end, int position, String url, ContentType type, String user_param, String tracker, String pr_thumb_url) {
		this.begin = begin;
		this.end = end;
		this.position = position;
		this.url = url;
		this.type = type;
		this.user_param = user_param;
		this.tracker = tracker;
		this.pr_thumb_url = pr_thumb_url;
	}



	public MediaContent(int begin, int end, int position, String url, ContentType type, String title, String contentId, String contentKey, String user_param, String tracker) {
		this.begin = begin;
		this.end = end;
		this.position = position;
		this.url = url;
		this.type = type;
		this.title = title;
		this.contentId = contentId;
		this.contentKey = contentKey;
		this.user_param = user_param;
		this.tracker = tracker;
	}
	public MediaContent(int begin, int end, int position, String url, ContentType type, String title, String contentId, String contentKey, String user_param, String tracker, String pr_thumb_url) {
		this.begin = begin;
		this.end = end;
		this.position = position;
		this.url = url;
		this.type = type;
		this.title = title;
		this.contentId = contentId;
		this.contentKey = contentKey;
		this.user_param = user_param;
		this.tracker = tracker;
		this.pr_thumb_url = pr_thumb_url;
	}

	public MediaContent(int begin, int end, int position, String url, ContentType type, String title, String contentId, String contentKey, String user_param, String tracker, String mirrorEnabled, String indexPlayBack) {
		this.begin = begin;
		this.end = end;
		this.position = position;
		this.url = url;
		this.type = type;
		this.title = title;
		this.contentId = contentId;
		this.contentKey = contentKey;
		this.user_param = user_param;
		this.tracker = tracker;
		this.mirrorEnabled = mirrorEnabled;
		this.indexPlayBack = indexPlayBack;
	}

	public MediaContent(int begin, int end, int position, String url, ContentType type, String title, String contentId, String contentKey, String user_param, String tracker, String mirrorEnabled, String indexPlayBack, String pr_thumb_url) {
		this.begin = begin;
		this.end = end;
		this.position = position;
		this.url = url;
		this.type = type;
		this.title = title;
		this.contentId = contentId;
		this.contentKey = contentKey;
		this.user_param = user_param;
		this.tracker = tracker;
		this.mirrorEnabled = mirrorEnabled;
		this.indexPlayBack = indexPlayBack;
		this.pr_thumb_url = pr_thumb_url;
	}

	public MediaContent(int begin, int end, int position, String url, ContentType type, String title, String contentId, String contentKey, String user_param, String tracker, String mirrorEnabled, String indexPlayBack, String pr_thumb_url, String category) {
		this.begin = begin;
		this.end = end;
		this.position = position;
		this.url = url;
		this.type = type;
		this.title = title;
		this.contentId = contentId;
		this.contentKey = contentKey;
		this.user_param = user_param;
		this.tracker = tracker;
		this.mirrorEnabled = mirrorEnabled;
		this.indexPlayBack = indexPlayBack;
		this.pr_thumb_url = pr_thumb_url;
		this.category = category;
	}


	/**
	 * Stores the caller's map reference itself in qualities, so later changes the caller makes to
	 * that map are visible through this object.
	 */
	public MediaContent(int begin, int end, int position, String url, ContentType type, String title, String contentId, String contentKey, String user_param, String tracker, Map<String, String> qualities, String pr_thumb_url) {
		this.begin = begin;
		this.end = end;
		this.position = position;
		this.url = url;
		this.type = type;
		this.title = title;
		this.contentId = contentId;
		this.contentKey = contentKey;
		this.user_param = user_param;
		this.tracker = tracker;
		this.qualities = qualities;
		this.pr_thumb_url = pr_thumb_url;
	}

	public MediaContent(int begin, int end, int position, String url, ContentType type, String title, String contentId, String contentKey, String user_param, String tracker, Map<String, String> qualities, String pr_thumb_url, String category) {
		this.begin = begin;
		this.end = end;
		this.position = position;
		this.url = url;
		this.type = type;
		this.title = title;
		this.contentId = contentId;
		this.contentKey = contentKey;
		this.user_param = user_param;
		this.tracker = tracker;
		this.qualities = qualities;
		this.pr_thumb_url = pr_thumb_url;
		this.category = category;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order of writes here is the wire format. contentKey is written before title and
	 * contentId, which differs from the field declarations. The Parcel constructor must read in
	 * exactly this sequence, or every later value shifts.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(begin);
		dest.writeInt(end);
		dest.writeInt(position);
		dest.writeString(url);
		// type must be non-null here, because its numeric code is read through getValue.
		dest.writeInt(type.getValue());
		dest.writeString(contentKey);
		dest.writeString(title);
		dest.writeString(contentId);
		dest.writeString(user_param);
		dest.writeString(tracker);
		dest.writeMap(qualities);
		dest.writeString(mirrorEnabled);
		dest.writeString(indexPlayBack);
		dest.writeString(pr_thumb_url);
		dest.writeString(category);
	}

	/**
	 * Reads the values back in the order writeToParcel wrote them. For example, the three ints
	 * come first as begin, end and position, then the url string, then the type code.
	 */
	private MediaContent(Parcel in) {
		begin = in.readInt();
		end = in.readInt();
		position = in.readInt();
		url = in.readString();
		type = ContentType.fromInt(in.readInt());
		contentKey = in.readString();
		title = in.readString();
		contentId = in.readString();
		user_param = in.readString();
		tracker = in.readString();
		// Fills the map that the field initializer already created, because field initializers run
		// before this constructor body.
		in.readMap(qualities, Map.class.getClassLoader());
		mirrorEnabled = in.readString();
		indexPlayBack = in.readString();
		pr_thumb_url = in.readString();
		category = in.readString();
	}


	/**
	 * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
	 */
	public static final Creator<MediaContent> CREATOR = new Creator<MediaContent>() {
		@Override
		public MediaContent createFromParcel(Parcel in) {
			return new MediaContent(in);
		}

		@Override
		public MediaContent[] newArray(int size) {
			return new MediaContent[size];
		}
	};

}
