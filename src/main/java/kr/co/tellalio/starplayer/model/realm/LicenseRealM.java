/*
 * Keeps license records in Realm and hands them out as ResultLicense objects built from the stored
 * models. addLicense merges incoming license data into every stored record that has the same
 * license string, and adds a record for the user when none of those belongs to them. The other
 * methods look up, touch, update or delete records by user id with company name or license string.
 * Most methods begin and commit their own transaction, reads included. The two delete methods skip
 * their work when a transaction is already open, while the others begin one unconditionally.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;
import kr.co.tellalio.starplayer.util.I;

public class LicenseRealM {

    /**
     * Matches userId exactly, with no ANONYMOUS substitution, and commits its own transaction
     * before returning, so callers can open a new one right after.
     */
    private LicenseModel getLicenseModel(Realm realm, String userId, String companyName) {
        realm.beginTransaction();
        LicenseModel executedModel =
                realm.where(LicenseModel.class).equalTo("userId", userId)
                        .equalTo("companyName", companyName)
                        .findFirst();
        realm.commitTransaction();

        return executedModel;
    }

    /**
     * Example: stored records (license L, user A) and (L, B) with input (L, C) update both
     * records, then create and return a third record (L, C); input (L, A) updates both and returns
     * A's record.
     */
    public ResultLicense addLicense(Realm realm, ResultLicense inputData) {
        realm.beginTransaction();

        ResultLicense resultData = null;
        // 같은 라이선스는 모두 갱신하고, 같은 사용자의 항목이 없으면 새로 만듦.
        boolean LicenseEquals = true;

        for (LicenseModel licenseModel : realm.where(LicenseModel.class).equalTo("license",
                inputData.getLicense()).findAll()) {
            licenseModel.setMsgType(inputData.getMsgType());
            licenseModel.setUpdateDate(inputData.getUpdateDate());
            licenseModel.setCompanyName(inputData.getCompanyName());
            licenseModel.setServiceName(inputData.getServiceName());
            licenseModel.setServiceDomain(inputData.getServiceDomain());
            licenseModel.setUrlServiceIcon(inputData.getUrlServiceIcon());
            licenseModel.setUrlLauncherImage(inputData.getUrlLauncherImage());
            licenseModel.setUrlAppEvent(inputData.getUrlAppEvent());
            licenseModel.setUrlScms(inputData.getUrlScms());
            licenseModel.setLicenseEnable(inputData.isLicenseEnable());
            licenseModel.setMp3Enable(inputData.isMp3Enable());
            licenseModel.setLicense(inputData.getLicense());

            // clickDate is refreshed on every matched record, whichever user it belongs to.
            licenseModel.setClickDate(I.P.currentDate());
            // A null download user id leaves the stored one in place.
            if (inputData.getDownloadUserId() != null)
                licenseModel.setDownloadUserId(inputData.getDownloadUserId());

            // -1 means leave the flag unchanged; 0 stores true and any other value stores false,
            // e.g. 2 gives false.
            if (inputData.offline_check != -1) {
                licenseModel.setOfflineCheck(inputData.offline_check == 0);
            }


            // -1 keeps the stored permit days.
            if (inputData.offline_permit_days != -1) {
                licenseModel.setOffline_permit_days(inputData.offline_permit_days);
            }

            // When pmpMode is not being updated, the stored mode is kept and copied into the
            // shared I.E.resultLicense, if one is set.
            if(inputData.isUpdatePmp){
                licenseModel.setPmpMode(inputData.pmpMode);
            }else{
                ResultLicense resultLicense =
                        I.E.resultLicense;
                if(resultLicense != null){
                    resultLicense.setPmpMode(licenseModel.isPmpMode());
                }

            }
            licenseModel.setJsonfFormat(inputData.isJsonfFormat);

            // A record with a null userId is still updated but can never count as the caller's own
            // record.
            if (licenseModel.getUserId() != null) {
                if (licenseModel.getUserId().equals(inputData.getUserId())) {
                    // If several matched records share this userId, the ResultLicense built from
                    // the last one iterated is returned.
                    resultData = new ResultLicense(licenseModel);
                    LicenseEquals = false;
                }
            }
        }

        // Reached when no matched record belonged to inputData's userId, including when no record
        // had this license at all.
        if (LicenseEquals) {
            LicenseModel executedModel = realm.createObject(LicenseModel.class);
            executedModel.setMsgType(inputData.getMsgType());
            executedModel.setUpdateDate(inputData.getUpdateDate());
            executedModel.setCompanyName(inputData.getCompanyName());
            executedModel.setServiceName(inputData.getServiceName());
            executedModel.setServiceDomain(inputData.getServiceDomain());
            executedModel.setUrlServiceIcon(inputData.getUrlServiceIcon());
            executedModel.setUrlLauncherImage(inputData.getUrlLauncherImage());
            executedModel.setUrlAppEvent(inputData.getUrlAppEvent());
            executedModel.setUrlScms(inputData.getUrlScms());
            executedModel.setLicenseEnable(inputData.isLicenseEnable());
            executedModel.setMp3Enable(inputData.isMp3Enable());
            executedModel.setLicense(inputData.getLicense());
            // userId and createDate are written only on creation; merged records keep theirs.
            executedModel.setUserId(inputData.getUserId());

            executedModel.setCreateDate(I.P.currentDate());
            executedModel.setClickDate(I.P.currentDate());
            // Without isUpdatePmp the new record's pmp mode is not set here.
            if(inputData.isUpdatePmp){
                executedModel.setPmpMode(inputData.pmpMode);
            }
            executedModel.setJsonfFormat(inputData.isJsonfFormat);

            if (inputData.getDownloadUserId() != null)
                executedModel.setDownloadUserId(inputData.getDownloadUserId());


            if (inputData.offline_permit_days != -1) {
                executedModel.setOffline_permit_days(inputData.offline_permit_days);
            }

            if (executedModel != null) resultData = new ResultLicense(executedModel);

            if (inputData.offline_check != -1) {
                executedModel.setOfflineCheck(inputData.offline_check == 0);
            }
        }

        realm.commitTransaction();

        return resultData;
    }

    /**
     * Removes every license record in one transaction; if the realm is already in a transaction,
     * nothing is deleted and no error is raised.
     */
    public synchronized void deleteAllLicense(Realm realm) {
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            RealmResults<LicenseModel> result =
                    realm.where(LicenseModel.class).findAll();

            if (result != null && result.size() > 0) {
                result.deleteAllFromRealm();
            }
            realm.commitTransaction();
        }
    }

    /**
     * Both keys must be non-null and match stored values exactly, since null is not mapped to
     * ANONYMOUS here; the same open-transaction skip as deleteAllLicense applies.
     */
    public synchronized void deleteLicense(Realm realm, String userId, String license) {
        if (userId == null || license == null) {
            return;
        }

        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            RealmResults<LicenseModel> result =
                    realm.where(LicenseModel.class).equalTo("userId", userId).equalTo("license", license).findAll();

            if (result != null) {
                result.deleteAllFromRealm();
            }
            realm.commitTransaction();
        }


    }

    /**
     * Runs without a transaction and sorts ascending by clickDate, so the least recently touched
     * license comes first; an empty store gives an empty list.
     */
    public List<ResultLicense> getAllLicense(Realm realm) {
        RealmResults<LicenseModel> queryResult =
                realm.where(LicenseModel.class).findAll()
                        .sort("clickDate");

        List<ResultLicense> resultInfo = new ArrayList<ResultLicense>();
        for (LicenseModel model : queryResult) {
            resultInfo.add(new ResultLicense(model));
        }

        return resultInfo;
    }

    /**
     * A null or blank userId such as "  " is queried as "ANONYMOUS"; no match returns null.
     */
    public ResultLicense getLicense(Realm realm, String userId, String companyName) {
        realm.beginTransaction();

        if(userId == null || userId.trim().length() == 0) {
            userId = "ANONYMOUS";
        }
        LicenseModel executedModel =
                realm.where(LicenseModel.class).equalTo("userId", userId)
                        .equalTo("companyName", companyName)
                        .findFirst();

        realm.commitTransaction();

        ResultLicense resultData = null;

        resultData = executedModel != null ? new ResultLicense(executedModel) : null;

        return resultData;
    }


    /**
     * Same ANONYMOUS rule as getLicense, but matched on the license string instead of company
     * name.
     */
    public ResultLicense getLicenseToUserId(Realm realm, String userId, String license) {
        realm.beginTransaction();

        if(userId == null || userId.trim().length() == 0) {
            userId = "ANONYMOUS";
        }

        LicenseModel executedModel =
                realm.where(LicenseModel.class).equalTo("userId", userId)
                        .equalTo("license", license)
                        .findFirst();
        realm.commitTransaction();

        ResultLicense resultData = null;

        resultData = executedModel != null ? new ResultLicense(executedModel) : null;

        return resultData;
    }


    /**
     * The query runs outside any transaction, and a transaction is opened only when at least one
     * record has this license, so no match writes nothing.
     */
    public synchronized void updateLicenseJsonFormat(Realm realm, String license, boolean isjsonFormat) {
        RealmResults<LicenseModel> queryResult =
                realm.where(LicenseModel.class).equalTo("license", license).findAll();

        if (queryResult != null && queryResult.size() > 0) {
            realm.beginTransaction();

            for (LicenseModel licenseModel : queryResult) {
                licenseModel.setJsonfFormat(isjsonFormat);
            }
            realm.commitTransaction();
        }
    }

    /**
     * getLicenseModel commits its own transaction before this one begins; with no matching record
     * the image is dropped.
     */
    public synchronized void updateLicensePic(Realm realm, String userId, String companyName, byte[] cpimage) {
        LicenseModel queryResult = getLicenseModel(realm, userId, companyName);
        if (queryResult != null) {
            realm.beginTransaction();

            queryResult.setCpimage(cpimage);
            realm.commitTransaction();
        }
    }

    /**
     * Setting clickDate to now moves this record to the end of getAllLicense's order.
     */
    public synchronized void updateLicenseTime(Realm realm, String userId, String companyName) {
        LicenseModel queryResult = getLicenseModel(realm, userId, companyName);
        if (queryResult != null) {
            realm.beginTransaction();

            queryResult.setClickDate(I.P.currentDate());
            realm.commitTransaction();
        }
    }


    /**
     * Matches on the license string alone; since addLicense can keep one record per user for the
     * same license, this returns whichever Realm finds first.
     */
    public ResultLicense getLicense(Realm realm, String license) {
        realm.beginTransaction();

        LicenseModel executedModel =
                realm.where(LicenseModel.class).equalTo("license", license)
                        .findFirst();
        realm.commitTransaction();

        ResultLicense resultData = null;

        resultData = executedModel != null ? new ResultLicense(executedModel) : null;

        return resultData;
    }
}
