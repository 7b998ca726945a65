/*
 * Keeps the activity's options menu in step with app state: which menu resource is inflated, the
 * list/card toggle's title and icon, the sort icons and which items are visible.
 * onCreateOptionsMenu stores the Menu it receives, and later calls that change state call
 * invalidateOptionsMenu so that the menu is rebuilt through it again. The toggle title in
 * listModeTitle is set by onResume and onOptionsItemSelected and read when the menu is built. The
 * action bar title set in supportActionBarSetting also decides whether the more and list items are
 * shown.
 */
package kr.co.tellalio.starplayerplus.view.main.controller

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import kr.co.tellalio.starplayer.player.view.model.BaseObservable
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.media.grid.MediaGridFragment
import kr.co.tellalio.starplayerplus.util.AppUtils

class MainMenuController(val mActivity: AppCompatActivity) :
    BaseObservable() {

    /**
     * When true, onCreateOptionsMenu inflates the edit menu instead of the list menu.
     */
    var isEditMenu = false
    var mMenu: Menu? = null

    /**
     * The toggle's title names the mode a tap switches to: while the list string is shown, a tap
     * switches to list layout and the title becomes the card string.
     */
    var listModeTitle: String = mActivity.getString(R.string.string_menu_card)

    /**
     * Sort values 0 and 2 map to name and date sorting; any other value leaves both icons
     * unchanged.
     */
    private fun updateSortIcons() {
        val menu_name_sort = mMenu?.findItem(R.id.menu_name_sort)
        val menu_date_sort = mMenu?.findItem(R.id.menu_date_sort)

        if (I.A.getAppTheme(mActivity) == I.A.WHITE_THEME) {
            if (AppUtils.getSortValue(mActivity) == 0) {
                menu_name_sort?.setIcon(R.drawable.main_menu_name_sort_w)
            } else if (AppUtils.getSortValue(mActivity) == 2) {
                menu_date_sort?.setIcon(R.drawable.main_menu_date_sort_w)
            }
        } else {
            if (AppUtils.getSortValue(mActivity) == 0) {
                menu_name_sort?.setIcon(R.drawable.main_menu_name_sort)
            } else if (AppUtils.getSortValue(mActivity) == 2) {
                menu_date_sort?.setIcon(R.drawable.main_menu_date_sort)
            }
        }
        if (AppUtils.getSortValue(mActivity) == 0) {
            menu_name_sort?.setIcon(R.drawable.main_menu_name_sort_sel)
        } else if (AppUtils.getSortValue(mActivity) == 2) {
            menu_date_sort?.setIcon(R.drawable.main_menu_date_sort_sel)
        }
    }

    @SuppressLint("ResourceType")
    fun changeListModeIcon(listMenu: MenuItem?) {
        if (listMenu == null) {
            return
        }

        val typedValue = TypedValue()
        // The two attributes are resolved from the activity theme, so index 0 is the menu_list
        // drawable and index 1 the menu_list_card drawable for the current theme.
        val typedArray = mActivity.obtainStyledAttributes(
            typedValue.data,
            intArrayOf(R.attr.menu_list, R.attr.menu_list_card)
        )
        if (listModeTitle == mActivity.getString(R.string.string_menu_list)) {
            listMenu.setIcon(typedArray.getDrawable(0))
        } else {
            listMenu.setIcon(typedArray.getDrawable(1))
        }
        // The TypedArray must be recycled after use; it is recycled only after both icons have
        // been read.
        typedArray.recycle()
    }

    fun menuItemChange() {
        mMenu?.let {
            val listMenu = it.findItem(R.id.menu_list)
            listMenu?.setTitle(listModeTitle)
            changeListModeIcon(listMenu)
        }

    }

    /**
     * Null items from a missing menu resource are tolerated through safe calls.
     */
    fun onCreateOptionsMenu(menu: Menu?, isDownloadMode: Boolean) {
        this.mMenu = menu
        if (isEditMenu) {
            mActivity.menuInflater.inflate(
                R.menu.lecture_edit_menu, menu
            )
        } else {
            mActivity.menuInflater.inflate(
                R.menu.lecture_list_menu, menu
            )
            val listMenu =
                this.mMenu?.findItem(R.id.menu_list)
            val moreMenu =
                this.mMenu?.findItem(R.id.action_more)
            updateSortIcons()
            // The settings screen sets this title in supportActionBarSetting, and the check hides
            // the more and list items there.
            if (mActivity.supportActionBar?.title == mActivity.getString(R.string.string_setting)
            ) {
                moreMenu?.isVisible = false
                listMenu?.isVisible = false
            } else {
                moreMenu?.isVisible = true
                // The list toggle is hidden in download mode.
                listMenu?.isVisible = !isDownloadMode

                // 마이교실에서 누르면 더보기버튼이 날아간다.
                if (mActivity.supportActionBar?.title == mActivity.getString(R.string.my_classroom_string)) {
                    moreMenu?.isVisible = false
                }
            }
            listMenu?.let {
                it.title = listModeTitle
            }

            changeListModeIcon(listMenu)
        }
    }

    fun onOptionsItemSelected(
        item: MenuItem?,
        currentTag: String,
        isDownloadMode: Boolean
    ): Boolean {

        // Returns false only when no fragment has currentTag; every other path returns true, even
        // for items it does not handle.
        val fragment = mActivity.supportFragmentManager.findFragmentByTag(currentTag) ?: return false

        when (item?.itemId) {
            R.id.menu_list -> if (fragment is MediaGridFragment) {
                // The title is read from the tapped item rather than listModeTitle, and both are
                // then set to the opposite string.
                if (item.title == mActivity.getString(R.string.string_menu_list)) {
                    listModeTitle = mActivity.getString(R.string.string_menu_card)
                    item.title = listModeTitle
                    fragment.setListLaout("list")
                } else {
                    listModeTitle = mActivity.getString(R.string.string_menu_list)
                    item.title = listModeTitle
                    fragment.setListLaout("grid")
                }
                changeListModeIcon(item)
            }
            R.id.menu_name_sort -> if (fragment is MediaGridFragment) {
                fragment.sortList("name")
                mActivity.invalidateOptionsMenu()
            }
            R.id.menu_date_sort -> if (fragment is MediaGridFragment) {
                fragment.sortList("date")
                mActivity.invalidateOptionsMenu()
            }
            R.id.menu_edit -> if (isDownloadMode) {
                Toast.makeText(
                    mActivity,
                    mActivity.getString(R.string.msg_not_possible_download_setting),
                    Toast.LENGTH_LONG
                ).show()
            } else if (fragment is MediaGridFragment) {
                // The edit menu appears only when the fragment reports that it entered edit mode.
                if (fragment.editMode(false)) {
                    this.isEditMenu = true
                    mActivity.invalidateOptionsMenu()
                }
            }
            R.id.menu_edit_complete -> if (fragment is MediaGridFragment) {
                this.isEditMenu = false
                // Leaves edit mode whatever the return value is, then the rebuild inflates the
                // list menu again.
                fragment.editMode(true)
                mActivity.invalidateOptionsMenu()
            }
            android.R.id.home -> if (fragment is MediaGridFragment) {
                fragment.onOptionsItemSelected(item)
            }
        }
        return true
    }

    fun onResume() {
        // Rebuilds the toggle title from the stored view mode: list-view mode shows the card
        // title, otherwise the list title.
        listModeTitle = if (AppUtils.mMediaListViewMode) {
            mActivity.getString(R.string.string_menu_card)
        } else {
            mActivity.getString(R.string.string_menu_list)
        }
    }

    fun setShowSetting(isShowSetting: Boolean) {
        this.isEditMenu = isShowSetting
        mActivity.invalidateOptionsMenu()
    }

    fun supportActionBarSetting(currentTag: String, title: String, up: Boolean) {
        // The settings tag always gets the settings title with no up button, and the caller's
        // title and up flag are ignored.
        if (currentTag == "setting_fragment") {

            if (mActivity.supportActionBar != null) {
                mActivity.supportActionBar?.title = mActivity.getString(R.string.string_setting)
            }
            if (mActivity.supportActionBar != null) {
                mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
            }
        } else {
            if (mActivity.supportActionBar != null) {
                mActivity.supportActionBar?.title = title
            }
            if (mActivity.supportActionBar != null) {
                mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(up)
            }
        }
        // The rebuild makes onCreateOptionsMenu read the new title, which changes item visibility.
        mActivity.invalidateOptionsMenu()
    }
}
