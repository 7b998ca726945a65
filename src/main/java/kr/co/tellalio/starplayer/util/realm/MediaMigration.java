/*
 * Upgrades the stored Realm schema from whatever version is on disk to the latest, running one
 * step per version number in ascending order. Each block tests oldVersion and then increments it,
 * and the blocks are separate ifs rather than else-ifs, so a database at version 5 runs steps 5,
 * 6, 7 and onward through the last block in a single call. The steps create model classes, add
 * fields, drop primary keys, or fill new fields on existing rows through transform. Most blocks
 * fetch a class with schema.get, so each of them relies on that class already existing, either
 * from an earlier step or from the schema the database started with.
 */
package kr.co.tellalio.starplayer.util.realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

/**
 * One instance carries nextIndex through both primary-key steps without resetting it. If steps 4
 * and 6 run in the same call and EventLogModel has 3 rows, those rows get 0, 1 and 2, and the
 * TrackerModel rows then start at 3. A new instance starts counting from 0 again.
 */
public class MediaMigration implements RealmMigration {
    // running counter used to fill newly added primary key columns
    int nextIndex = 0;

    /**
     * newVersion is never read here; the chain always continues through the final block, whatever
     * target is passed in.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();
        // Step 0: the transform visits every existing AddMediaModel row and sets the three new
        // nullable String fields to "", so old rows don't read them as null.
        if (oldVersion == 0) {
            // 새로운 멤버 추가
            schema.get("AddMediaModel")
                    .addField("desc", String.class)
                    .addField("teacher", String.class)
                    .addField("qnaUrl", String.class)
                    .transform(obj -> {
                        // 값 넣기
                        obj.set("desc", "");
                        obj.set("teacher", "");
                        obj.set("qnaUrl", "");
                    });
            oldVersion++;
        }
        // long.class adds a required primitive column, and the transform explicitly sets 0 on
        // every existing row.
        if (oldVersion == 1) {
            // 새로운 멤버 추가
            schema.get("AddMediaModel")
                    .addField("latestAccessedTime", long.class)
                    .transform(obj -> {
                        // 값 넣기
                        obj.setLong("latestAccessedTime", 0);
                    });
            oldVersion++;
        }
        // Creates the class with five String fields and no primary key; step 4 adds the key once
        // the existing rows can be numbered.
        if (oldVersion == 2) {
            RealmObjectSchema eventLogSchema = schema.create("EventLogModel");
            eventLogSchema.addField("eventId", String.class);
            eventLogSchema.addField("eventLogData", String.class);
            eventLogSchema.addField("url", String.class);
            eventLogSchema.addField("error", String.class);
            eventLogSchema.addField("time", String.class);
            oldVersion++;
        }
        // Version 3 has no schema change; this block only advances oldVersion so the chain reaches
        // step 4.
        if (oldVersion == 3) {
            oldVersion++;
        }
        if (oldVersion == 4) {
        // The transform has to run before addPrimaryKey because it gives each existing row a
        // distinct value from nextIndex, for example 0 to 3 for four rows. If every row kept the
        // same value, the new key would be duplicated as soon as there was more than one row.
        schema.get("EventLogModel")
                .addField("eventLogIndex", int.class)
                .transform(obj -> {
                    // 값 넣기
                    obj.setInt("eventLogIndex", nextIndex);
                    nextIndex++;
                })
                .addIndex("eventLogIndex")
                .addPrimaryKey("eventLogIndex");
            oldVersion++;
        }
        if (oldVersion == 5) {
            // Create a new class
            RealmObjectSchema trackerModel = schema.create("TrackerModel");
            trackerModel.addField("userId", String.class);
            trackerModel.addField("deviceId", String.class);
            trackerModel.addField("contentUrl", String.class);
            trackerModel.addField("contentId", String.class);
            trackerModel.addField("actualPlaybackDuration", long.class);
            trackerModel.addField("playbackDuration", long.class);
            trackerModel.addField("currentPosition", long.class);
            trackerModel.addField("beginDate", String.class);
            trackerModel.addField("endDate", String.class);
            oldVersion++;
        }
        if (oldVersion == 6) {
            // trackerIndex is filled the same way as eventLogIndex and draws from the same
            // counter. When both steps run in this call, its values continue from where step 4
            // stopped, and they stay distinct within TrackerModel.
            RealmObjectSchema trackerModel = schema.get("TrackerModel");
            trackerModel.addField("trackerIndex", int.class)
                        .transform(obj -> {
                            // 값 넣기
                            obj.setInt("trackerIndex", nextIndex);
                            nextIndex++;
                        })
                        .addIndex("trackerIndex")
                        .addPrimaryKey("trackerIndex");
            trackerModel.addField("rating", long.class);
            trackerModel.addField("tracker", String.class);
            trackerModel.addField("token", String.class);
            trackerModel.addField("playType", String.class);
            oldVersion++;
        }
        if (oldVersion == 7) {
            RealmObjectSchema mediaModel = schema.get("MediaModel");
            mediaModel.addField("tracker", String.class);
            mediaModel.addField("rating", int.class);
            oldVersion++;
        }
        if (oldVersion == 8) {
            // StreamingMediaModel has to be created before RecentMediaModel, because the link
            // field below looks it up with schema.get. position uses Integer.class and so accepts
            // null, while begin and end use int and are required.
            RealmObjectSchema streamingMediaModel = schema.create("StreamingMediaModel");
            streamingMediaModel.addField("id", String.class);
            streamingMediaModel.addPrimaryKey("id");
            streamingMediaModel.addField("url", String.class);
            streamingMediaModel.addField("decodeUrl", String.class);
            streamingMediaModel.addField("cc", String.class);
            streamingMediaModel.addField("title", String.class);
            streamingMediaModel.addField("position", Integer.class);
            streamingMediaModel.addField("contentId", String.class);
            streamingMediaModel.addField("subpage", String.class);
            streamingMediaModel.addField("begin", int.class);
            streamingMediaModel.addField("end", int.class);
            streamingMediaModel.addField("webPage", String.class);
            streamingMediaModel.addField("createDate", String.class);
            streamingMediaModel.addField("updateDate", String.class);

            RealmObjectSchema recentMediaModel = schema.create("RecentMediaModel");
            recentMediaModel.addField("id", String.class);
            recentMediaModel.addPrimaryKey("id");
            // Each of these two fields links one RecentMediaModel to a single object; MediaModel
            // must already exist for schema.get to return it.
            recentMediaModel.addRealmObjectField("mediaModel", schema.get("MediaModel"));
            recentMediaModel.addRealmObjectField("streamingMediaModel", schema.get("StreamingMediaModel"));
            recentMediaModel.addField("createDate", String.class);
            recentMediaModel.addField("updateDate", String.class);
            oldVersion++;
        }
        if (oldVersion == 9) {
            RealmObjectSchema streamingMediaModel = schema.get("StreamingMediaModel");
            streamingMediaModel.addField("picture", byte[].class);
            oldVersion++;
        }
        if (oldVersion == 10) {
            RealmObjectSchema licenseModel = schema.create("LicenseModel");
            licenseModel.addField("msgType", String.class);
            licenseModel.addField("updateDate", String.class);
            licenseModel.addField("companyName", String.class);
            licenseModel.addField("serviceName", String.class);
            licenseModel.addField("serviceDomain", String.class);
            licenseModel.addField("urlServiceIcon", String.class);
            licenseModel.addField("urlLauncherImage", String.class);
            licenseModel.addField("urlAppEvent", String.class);
            licenseModel.addField("urlScms", String.class);
            licenseModel.addField("licenseEnable", boolean.class);
            licenseModel.addField("mp3Enable", boolean.class);
            licenseModel.addField("license", String.class);
            licenseModel.addPrimaryKey("license");
            oldVersion++;
        }
        if (oldVersion == 11) {
            RealmObjectSchema licenseModel = schema.get("LicenseModel");
            licenseModel.addField("createDate", String.class);
            licenseModel.addField("clickDate", String.class);
            licenseModel.addField("userId", String.class);
            // With the primary key dropped, later LicenseModel rows may repeat the same license
            // value.
            licenseModel.removePrimaryKey();
            oldVersion++;
        }
        if (oldVersion == 12) {
            RealmObjectSchema mediaModel = schema.get("MediaModel");
            // Date.class and Long.class are boxed types, so these new columns accept null, unlike
            // the primitive int and long fields used elsewhere in this chain.
            mediaModel.addField("limitDate", Date.class);
            mediaModel.addField("limitTerm", Long.class);
            mediaModel.addField("user_param", String.class);

            RealmObjectSchema streamingMediaModel = schema.get("StreamingMediaModel");
            streamingMediaModel.addField("user_param", String.class);

            RealmObjectSchema recentMediaModel = schema.get("RecentMediaModel");
            recentMediaModel.addField("user_param", String.class);

            oldVersion++;
        }
        if (oldVersion == 13) {
            RealmObjectSchema recentMediaModel = schema.get("RecentMediaModel");
            recentMediaModel.addField("lastPlayPosition", String.class);
            recentMediaModel.addField("totalPlayTime", String.class);
            oldVersion++;
        }
        if (oldVersion == 14) {
            RealmObjectSchema recentMediaModel = schema.get("RecentMediaModel");
            recentMediaModel.addField("userId", String.class);
            oldVersion++;
        }
        if (oldVersion == 15) {
            RealmObjectSchema licenseModel = schema.get("LicenseModel");
            licenseModel.addField("pmpMode", boolean.class);
            oldVersion++;
        }
        if (oldVersion == 16) {
            RealmObjectSchema bookmarkModel = schema.get("BookmarkModel");
            bookmarkModel.addField("section_st_time", int.class)
                    .addField("section_end_time", int.class)
                    .transform(obj -> {
                        // Every existing bookmark gets 0 for both section bounds.
                        obj.setInt("section_st_time", 0);
                        obj.setInt("section_end_time", 0);
                    });
            oldVersion++;
        }
        if (oldVersion == 17) {
            RealmObjectSchema recentMediaModel = schema.get("RecentMediaModel");
            // RecentMediaModel keeps its id field, but its values no longer have to be unique.
            recentMediaModel.removePrimaryKey();
            oldVersion++;
        }
        if (oldVersion == 18) {
            RealmObjectSchema mediaModel = schema.get("MediaModel");
            mediaModel.addField("sortPosition", int.class);
            oldVersion++;
        }
        if (oldVersion == 19) {
            RealmObjectSchema mediaModel = schema.get("MediaModel");
            mediaModel.addField("spkId", String.class);
            oldVersion++;
        }

        if (oldVersion == 20) {
            RealmObjectSchema licenseModel = schema.get("LicenseModel");
            licenseModel.addField("cpimage", byte[].class);
            oldVersion++;
        }
        if (oldVersion == 21) {
            RealmObjectSchema licenseModel = schema.get("LicenseModel");
            licenseModel.addField("isJsonfFormat", boolean.class);
            oldVersion++;
        }
        if (oldVersion == 22) {
            RealmObjectSchema trackerModel = schema.get("TrackerModel");
            trackerModel.addField("license", String.class);
            oldVersion++;
        }
        if (oldVersion == 23) {
            RealmObjectSchema streamingCPositionModel = schema.create("StreamingCPositionModel");
            streamingCPositionModel.addField("url", String.class);
            streamingCPositionModel.addField("contentId", String.class);
            streamingCPositionModel.addField("license", String.class);
            streamingCPositionModel.addField("currentPosition", long.class);
            oldVersion++;
        }
        if (oldVersion == 24) {
            RealmObjectSchema mediaModel = schema.get("MediaModel");
            mediaModel.addField("referer", String.class);
            oldVersion++;
        }
        if (oldVersion == 25) {
            RealmObjectSchema licenseModel = schema.get("LicenseModel");
            licenseModel.addField("downloadUserId", String.class);
            oldVersion++;
        }
        if (oldVersion == 26) {
            RealmObjectSchema mediaModel = schema.get("MediaModel");
            mediaModel.addField("beginContentDate", String.class);
            oldVersion++;
        }
        if (oldVersion == 27) {
            RealmObjectSchema licenseModel = schema.get("LicenseModel");
            licenseModel.addField("isOfflineCheck", boolean.class);
            licenseModel.addField("offline_permit_days", int.class);
            oldVersion++;
        }
        if (oldVersion == 28) {
            RealmObjectSchema model = schema.create("MissedAppEventModel");
            model.addField("license", String.class);
            model.addField("content_id", String.class);
            model.addField("params", String.class);
            // id is a plain int with no primary key or index, so nothing in the schema keeps it
            // unique.
            model.addField("id", int.class);
            oldVersion++;
        }
        if (oldVersion == 29) {
            RealmObjectSchema mediaModel = schema.get("MediaModel");
            mediaModel.addField("mirrorEnabled", String.class);
            mediaModel.addField("indexPlayBack", String.class);
            oldVersion++;
        }
        if (oldVersion == 30) {
            RealmObjectSchema mediaModel = schema.get("MediaModel");
            mediaModel.addField("prThumbUrl", String.class);
            oldVersion++;
        }
        if (oldVersion == 31) {
            RealmObjectSchema mediaModel = schema.get("MediaModel");
            // Final step in the chain. oldVersion isn't read after it, which is why only this
            // block doesn't advance it; a step placed after it would only run if this block also
            // incremented oldVersion.
            mediaModel.addField("categoryMD5", String.class);
        }
    }
}
