/*
 * Manages one encrypted Realm database of media records and slave entries as a process-wide
 * singleton. open builds a RealmConfiguration for the current directory and keeps one Realm open.
 * Each query method opens its own Realm from mConfig, reads or writes, converts models through
 * I.P.MediaModelToMediaWrapper with mRelativePath, and closes that Realm. Those methods therefore
 * need open, setDatabaseDirectory or setDatabaseDirectoryAndReopen to have built mConfig first.
 */
package kr.co.tellalio.starplayer.util.media;

import android.net.Uri;
import android.text.TextUtils;

import app.player.common.util.FileUtils;
import app.player.common.util.StarPlayerUtil;

import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmFileException;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.CertificateHasher;
import kr.co.tellalio.libaxis.Media;
import kr.co.tellalio.starplayer.model.SlavesModel;
import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.realm.MediaMigration;
import kr.co.tellalio.starplayer.util.realm.StarPlayerModule;

public class MediaDBController {
  public static final String TAG = "MediaDBControllerManager";
  private static final boolean ENABLE_LOG = true;


  public static final int INDEX_MEDIA_TIME = 2;
  public static final int INDEX_MEDIA_LENGTH = 3;
  public static final int INDEX_MEDIA_BEGIN_DATE = 4;
  public static final int INDEX_MEDIA_LIMIT_DATE = 5;

  private static MediaDBController instance = null;

  /**
   * open builds this lazily, and it is reset to null whenever the directory changes so that the
   * next open rebuilds it for the new location.
   */
  public RealmConfiguration mConfig = null;
  private String mDatabaseDirectory = StarPlayerOptions.getInstance().getDefualtDBRootDirectory();
  public String mRelativePath = mDatabaseDirectory;
  private Realm realm;

  /**
   * Passed as the Realm schema version; raising it requires MediaMigration to upgrade files
   * written under a lower version.
   */
  private final int DB_VERSEION = 32;

  private MediaDBController() {

  }

  public static synchronized MediaDBController getInstance() {
    if(instance == null) {
      instance = new MediaDBController();
    }
    return instance;
  }

  /**
   * Writes one slave row, keyed by the media MRL, in its own transaction. If createObject or a
   * setter throws, the commit never runs, and the finally block cancels the open transaction
   * before closing.
   */
  private synchronized void saveSlave(String mediaMrl, int type, int priority, String uri) {
    Realm realm = Realm.getInstance(mConfig);
    try {
      realm.beginTransaction();
      SlavesModel slaveModel = realm.createObject(SlavesModel.class, mediaMrl);
      slaveModel.setType(type);
      slaveModel.setPriority(priority);
      slaveModel.setUri(uri);
      realm.commitTransaction();
    } finally {
      if (realm.isInTransaction())
        realm.cancelTransaction();
      realm.close();
    }
  }

  public void close(){
    if(realm != null && !realm.isClosed())
      realm.close();
    realm = null;
  }
  /**
   * Looks up only the first slave row for the MRL before the transaction starts. When no row
   * exists, the transaction still runs and commits with no change.
   */
  public synchronized void deleteSlaves(String mediaMrl) {
    Realm realm = Realm.getInstance(mConfig);
    SlavesModel slaveModel = realm.where(SlavesModel.class).equalTo("mediaMrl", mediaMrl).findFirst();
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        if(slaveModel== null) return;
        slaveModel.deleteFromRealm();
      }
    });
    realm.close();
  }

  public String getDatabaseDirectory() {
    return mDatabaseDirectory;
  }

  /**
   * Returns media accessed within the last three months, newest first. For example, if today is 15
   * June, the cutoff is 15 March, so a record accessed on 1 March is left out.
   */
  public synchronized List<MediaWrapper> getLatestAccessedMedias() {
    List<MediaWrapper> media = new ArrayList<MediaWrapper>();
    Realm realm = Realm.getInstance(mConfig);
    Calendar cal = Calendar.getInstance(Locale.KOREA);
    cal.add(Calendar.MONTH, -3);
    RealmResults<MediaModel> searchResult = realm.where(MediaModel.class)
            .notEqualTo("latestAccessedTime", 0)
            .greaterThan("latestAccessedTime", cal.getTimeInMillis())
            .findAll()
            .sort("latestAccessedTime", Sort.DESCENDING);
    for (MediaModel model : searchResult) {
      media.add(I.P.MediaModelToMediaWrapper(mRelativePath, model));
    }
    realm.close();
    return media;
  }

  public synchronized MediaWrapper getMediaByContentID(String contentID) {
    MediaWrapper result = null;
    Realm realm = Realm.getInstance(mConfig);
    MediaModel model = realm.where(MediaModel.class).equalTo("contentId", contentID).findFirst();
    if (model != null) {
      result = I.P.MediaModelToMediaWrapper(mRelativePath, model);
    }
    realm.close();
    return result;
  }


  /**
   * Skips rows whose URI is null or empty and percent-decodes the rest, so the result can be
   * shorter than the query count.
   */
  public synchronized ArrayList<Media.Slave> getSlaves(String mediaMrl){

    Realm realm = Realm.getInstance(mConfig);

    RealmResults<SlavesModel> searchResult = realm.where(SlavesModel.class).equalTo("mediaMrl",mediaMrl).findAll();
    ArrayList<Media.Slave> result = new ArrayList<Media.Slave>(searchResult.size());
    for(SlavesModel model : searchResult) {
      String uriString = model.getUri();
      if(!TextUtils.isEmpty(uriString)) {
        uriString = Uri.decode(uriString);
        result.add(new Media.Slave(model.getType(),model.getPriority(),uriString));
      }
    }
    realm.close();
    return result;
  }

  public boolean isOpened() {
    return realm == null || realm.isClosed() ? false : true;
  }

  public void open() throws Exception {
    // Closing first leaves realm null, so the second block opens a fresh Realm whenever a
    // directory and a configuration exist.
    close();
    if (mConfig == null && !mDatabaseDirectory.isEmpty())
    {
      // The SHA-512 digest of the device ID supplies the 64-byte encryption key that Realm
      // requires.
      String rawEncryptionKey = StarPlayerUtil.getDeviceID();
      byte[] encKey = CertificateHasher.getHashSHA512Bytes(rawEncryptionKey);

      File dataFolder = new File(mDatabaseDirectory);
      mConfig = new RealmConfiguration.Builder()
              .schemaVersion(DB_VERSEION)
              .migration(new MediaMigration())
              .modules(new StarPlayerModule())
              .directory(dataFolder)
              .encryptionKey(encKey)
              .name("ent.media.realm")
              .build();

    }

    if(!mDatabaseDirectory.isEmpty() && mConfig != null && realm == null){
      try {
        realm = Realm.getInstance(mConfig);
      }catch (RealmFileException e){
        throw new Exception("Realm file decryption failed");
      }catch (RealmException e){
        throw new Exception(e.getMessage());
      }

    }
  }



  public synchronized void saveSlaves(MediaWrapper media){
    for(Media.Slave slave : media.getSlaves()) {
      saveSlave(media.getLocation(), slave.type, slave.priority, slave.uri);
    }
  }

  /**
   * Compares directories case-insensitively. If it is the same directory and the Realm is open,
   * the method returns early. If it is the same directory and the Realm is closed, it reopens with
   * the existing configuration. If it is a different directory, mConfig is reset so that open
   * builds a new configuration there.
   */
  public synchronized void setDatabaseDirectory(String databaseDirectory) throws Exception{
    FileUtils.createDirectory(databaseDirectory);
    if(databaseDirectory.equalsIgnoreCase(mDatabaseDirectory))
    {
      if(realm != null && !realm.isClosed())
        return;
    }
    else{
      mDatabaseDirectory = databaseDirectory;
      mConfig = null;
    }

    open();
  }


  /**
   * Ignores null or empty input. A failure from open is caught and discarded, which leaves
   * isOpened false.
   */
  public synchronized void setDatabaseDirectoryAndReopen(String directory){
  try{
    if(directory == null || directory.isEmpty())
      return;
    mConfig = null;
    mDatabaseDirectory = directory;
    open();
  }catch (Exception e){
    return;
  }
  }

  public void setRelativePath(String path){
    mRelativePath = path;
  }


}
