/*
 * Upgrades the on-disk schema one version at a time, from 1 up to 5. Each block checks the current
 * version, applies its change and bumps the counter, so a file at version 2 runs the blocks for 2,
 * 3 and 4 in turn, adding referer, then prThumbUrl, then wmType.
 */
package kr.co.tellalio.starplayerplus.realm

import io.realm.DynamicRealm
import io.realm.RealmMigration

class PlayerRealmMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        // Each step advances the version so the following steps run as well
        var oldVersion = oldVersion
        val schema = realm.schema
        if (oldVersion == 1L) {
            // Creates the whole watermark table at once; `!!` turns a failed create into a
            // NullPointerException that aborts the migration.
            schema.create("WaterMarkModel")!!
                    .addField("license", String::class.java)
                    .addField("userId", String::class.java)
                    .addField("contentId", String::class.java)
                    .addField("actionType", String::class.java)
                    .addField("watermarkText", String::class.java)
                    .addField("watermarkTextcolor", String::class.java)
                    .addField("watermarkTextsize", String::class.java)
                    .addField("watermarkHorzalign", String::class.java)
                    .addField("watermarkVertalign", String::class.java)
                    .addField("watermarkImage", String::class.java)
                    .addField("watermarkImageDownloadResource", ByteArray::class.java)
            oldVersion++
        }

        if (oldVersion == 2L) {
            // Assumes DownloadedPlusModel already exists in the old file; a missing class throws
            // here.
            schema["DownloadedPlusModel"]!!.addField("referer", String::class.java)
            oldVersion++
        }

        if (oldVersion == 3L) {
            schema["DownloadedPlusModel"]!!.addField("prThumbUrl", String::class.java)
            oldVersion++
        }
        // The counter is not bumped after this block because no later block reads it.
        if (oldVersion == 4L) {
            schema["WaterMarkModel"]!!
                    .addField("wmType", String::class.java)
        }
    }
}
