/*
 * Groups the app's Realm model classes into one named module that a Realm configuration can open
 * as a unit.
 */
package kr.co.tellalio.starplayer.util.realm;

import io.realm.annotations.RealmModule;

import kr.co.tellalio.starplayer.model.SlavesModel;
import kr.co.tellalio.starplayer.model.realm.BookmarkModel;
import kr.co.tellalio.starplayer.model.realm.EventLogModel;
import kr.co.tellalio.starplayer.model.realm.LicenseModel;
import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.model.realm.MissedAppEventModel;
import kr.co.tellalio.starplayer.model.realm.RecentMediaModel;
import kr.co.tellalio.starplayer.model.realm.StreamingCPositionModel;
import kr.co.tellalio.starplayer.model.realm.StreamingMediaModel;
import kr.co.tellalio.starplayer.model.realm.TrackerModel;

/**
 * With library = true, Realm builds no default module for this code, so a configuration has to
 * name this module to open the ten classes listed here, which include the classes MediaMigration
 * creates or alters.
 */
@RealmModule(classes = {MediaModel.class, BookmarkModel.class,
        SlavesModel.class, EventLogModel.class, TrackerModel.class, RecentMediaModel.class,
        StreamingMediaModel.class, LicenseModel.class, StreamingCPositionModel.class,
        MissedAppEventModel.class}, library = true)
public class StarPlayerModule {
	
}
