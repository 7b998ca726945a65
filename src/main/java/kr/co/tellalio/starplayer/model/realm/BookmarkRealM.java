/*
 * Reads, adds, updates and deletes BookmarkModel records in a Realm the caller passes in. Records
 * are matched by uri and time, and section bookmarks are also matched by their start and end
 * times. Each write opens and closes its own transaction, and Realm does not allow nested
 * transactions. Lookups wrap matches in ResultBookmark and return null when nothing matches, and
 * list reads sort ascending by time.
 */
package kr.co.tellalio.starplayer.model.realm;

import androidx.annotation.NonNull;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.starplayer.model.realm.result.ResultBookmark;

public class BookmarkRealM {

    //한개의 uri에 중복 가능 형태로 선언하는 경우
    public ResultBookmark addBookmark(Realm realm, String uri, int time, String title, byte[] picture) {
        // No primary key is involved, so each call adds a new record even when a record with the
        // same uri and time already exists.
        realm.beginTransaction();
        BookmarkModel bookmark = realm.createObject(BookmarkModel.class);
        bookmark.setUri(uri);
        bookmark.setTime(time);
        bookmark.setTitle(title);
        bookmark.setPicture(picture);
        realm.commitTransaction();
        return new ResultBookmark(bookmark);
    }

    public ResultBookmark addBookmark(Realm realm, String uri, int time, String title, byte[] picture, int st_time, int end_time) {
        realm.beginTransaction();
        BookmarkModel bookmark = realm.createObject(BookmarkModel.class);
        bookmark.setUri(uri);
        bookmark.setTime(time);
        bookmark.setTitle(title);
        bookmark.setPicture(picture);
        // The shorter overload leaves both section times at 0, so only records made here can
        // satisfy isBookMark, and only when both values are positive.
        bookmark.setSection_st_time(st_time);
        bookmark.setSection_end_time(end_time);
        realm.commitTransaction();
        return new ResultBookmark(bookmark);
    }

    public void deleteBookmark(Realm realm, String uri, int time) {
        // The query runs before the transaction and the matches are deleted inside it. Every
        // record with this uri and time is removed, including section records that share that
        // time.
        RealmResults<BookmarkModel> bookmarks = realm.where(BookmarkModel.class)
                .equalTo("uri", uri)
                .equalTo("time", time)
                .findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                bookmarks.deleteAllFromRealm();
            }
        });
    }

    public void deleteBookmark(Realm realm, final String uri, final int st_time, final int end_time, final int time) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                // All four fields must match, so a record with the same uri and time but different
                // section bounds is kept.
                RealmResults<BookmarkModel> bookmarks = realm.where(BookmarkModel.class)
                        .equalTo("uri", uri)
                        .equalTo("section_st_time", st_time)
                        .equalTo("section_end_time", end_time)
                        .equalTo("time", time)
                        .findAll();
                bookmarks.deleteAllFromRealm();
            }
        });
    }

    public ResultBookmark getBookmarkWithTime(Realm realm, String uri, int time) {
        BookmarkModel bookmark = realm.where(BookmarkModel.class)
                .equalTo("uri", uri)
                .equalTo("time", time)
                .findFirst();
        // findFirst gives null when nothing matches, and only one record is wrapped even if
        // several share the uri and time.
        if (bookmark != null) {
            return new ResultBookmark(bookmark);
        } else {
            return null;
        }
    }

    public ResultBookmark getBookmarkWithRepeatTime(Realm realm, String uri, int st_time, int end_time, int time) {
        BookmarkModel bookmark = realm.where(BookmarkModel.class)
                .equalTo("uri", uri)
                .equalTo("section_st_time", st_time)
                .equalTo("section_end_time", end_time)
                .equalTo("time", time)
                .findFirst();
        if (bookmark != null) {
            return new ResultBookmark(bookmark);
        } else {
            return null;
        }
    }

    public ResultBookmark updateBookmarkWidthTime(Realm realm, String uri, int time, byte[] picture) {
        realm.beginTransaction();
        BookmarkModel bookmark = realm.where(BookmarkModel.class)
                .equalTo("uri", uri)
                .equalTo("time", time)
                .findFirst();
        // Cancelling closes the transaction opened above, so returning on no match does not leave
        // the Realm in a write transaction.
        if (bookmark == null) {
            realm.cancelTransaction();
            return null;
        }
        // Only the picture changes, and the uri, time, title and section times stay as stored.
        bookmark.setPicture(picture);
        realm.commitTransaction();
        return new ResultBookmark(bookmark);
    }

    public ResultBookmark updateBookmarkWidthRepeatTime(Realm realm, String uri, int st_time, int end_time, byte[] picture, int time) {
        realm.beginTransaction();
        BookmarkModel bookmark = realm.where(BookmarkModel.class)
                .equalTo("uri", uri)
                .equalTo("section_st_time", st_time)
                .equalTo("section_end_time", end_time)
                .equalTo("time", time)
                .findFirst();
        // Same rollback as the time-only update, with the match also keyed on the section bounds.
        if (bookmark == null) {
            realm.cancelTransaction();
            return null;
        }
        bookmark.setPicture(picture);
        realm.commitTransaction();
        return new ResultBookmark(bookmark);
    }

    public List<ResultBookmark> getBookmarks(Realm realm, String uri) {
        RealmResults<BookmarkModel> bookmarks = realm.where(BookmarkModel.class)
                .equalTo("uri", uri)
                .findAll()
                .sort("time");

        // Each time-sorted result is wrapped in turn, so the list keeps ascending time order.
        List<ResultBookmark> list = new ArrayList<>();
        for (BookmarkModel bookmark : bookmarks) {
            list.add(new ResultBookmark(bookmark));
        }
        return list;
    }

    public ResultBookmark getBookmark(Realm realm, String uri, int position) {
        RealmResults<BookmarkModel> bookmarks = realm.where(BookmarkModel.class)
                .equalTo("uri", uri)
                .findAll()
                .sort("time");
        // position indexes the time-sorted records for this uri, so position 0 is the earliest
        // bookmark, and it is expected to be below the result count.
        BookmarkModel bookmark = bookmarks.get(position);
        if (bookmark != null) {
            return new ResultBookmark(bookmark);
        } else {
            return null;
        }
    }

}
