/*
 * Builds the RealmConfiguration for the downloaded-media database, encrypted with a key derived
 * from the device id. open() must run before mConfig is read; if either storage path comes back
 * empty, it shows a retry toast and leaves the config null.
 */
package kr.co.tellalio.starplayerplus.realm

import android.widget.Toast
import app.player.common.util.FileUtils
import app.player.common.util.StarPlayerUtil
import io.realm.RealmConfiguration
import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.CertificateHasher
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayerplus.AppApplication
import kr.co.tellalio.starplayerplus.R
import java.io.File

object DownloadRealm {
    private var realmConfig: RealmConfiguration? = null
    /**
     * Must match the highest version that PlayerRealmMigration steps to, which is 5.
     */
    private var schemaVersion = 5
    var mConfig: RealmConfiguration?
        get() = realmConfig
        set(mConfig) { realmConfig = mConfig }

    fun open() {
        //DB 기본 디렉토리
        val rootDirectory: String = StarPlayerOptions.getInstance().getDefualtDBRootDirectory()

        //DB 디렉토리
        val storageContentPath: String = FileUtils.getInstance().makeStorageContentPath(rootDirectory, I.P.getFolderName())
        // Clearing realmConfig here makes a failed open visible to callers as a null mConfig.
        if (storageContentPath == "" || rootDirectory == "") {
            Toast.makeText(AppApplication.instance, AppApplication.instance.getString(R.string.try_again_message), Toast.LENGTH_LONG).show()
            realmConfig = null
            return
        }
        // A SHA-512 hash is 64 bytes, the key length Realm requires; the key follows the device
        // id, so the file opens only with the same device id.
        val keyBytes = CertificateHasher.getHashSHA512Bytes(StarPlayerUtil.getDeviceID())
        val dir = File(storageContentPath)
        // Building the configuration only describes the database; the file is opened or migrated
        // later, when a Realm instance is requested with it.
        realmConfig = RealmConfiguration.Builder()
                .schemaVersion(schemaVersion.toLong())
                .migration(PlayerRealmMigration())
                .modules(PlsuModule())
                .directory(dir)
                .encryptionKey(keyBytes)
                .name("downloaded.media.realm").build()
    }
}
