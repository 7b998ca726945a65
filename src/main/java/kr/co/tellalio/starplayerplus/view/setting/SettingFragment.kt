/*
 * Builds the settings screen from fragment_setting. Each switch, text and spinner is bound to a
 * SettingsViewModel LiveData, and user changes are written through PrefsFacade. Theme, storage and
 * back requests go to the host StarPlayerBaseActivity. Every observer and listener is registered
 * in onViewCreated before the view model's init and set calls run at the end, so values those
 * calls post reach observers that are already in place. Listeners compare each new value with the
 * current one, so when an observer sets a control to the value it already holds, nothing is saved
 * or sent.
 */
package kr.co.tellalio.starplayerplus.view.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.rey.material.widget.Switch
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.base.StarPlayerBaseActivity
import kr.co.tellalio.starplayerplus.controller.PrefsFacade
import kr.co.tellalio.starplayerplus.controller.SettingsViewModel
import kr.co.tellalio.starplayerplus.ui.ActionEvent
import kr.co.tellalio.starplayerplus.ui.OnBackListener

/**
 * Settings tab of MainActivity. Values are read through SettingsViewModel and written through
 * PrefsFacade. Theme and storage changes go to the host through fragmentCall (CHANGE_THEME,
 * CHANGE_STORAGE), which recreates the activity; back returns to the media tab (ACTION_BACK).
 */
class SettingFragment : Fragment(), OnBackListener {
    /**
     * Created directly with the fragment rather than through a ViewModelProvider, so its state
     * lives and dies with this fragment instance.
     */
    private val viewModel = SettingsViewModel()
    private val preferences = PrefsFacade()
    /**
     * Spinners bound in the current view, kept so a color from spinnerColor can be applied to all
     * of them at once.
     */
    private val spinners = ArrayList<Spinner>()
    /**
     * Stays null until spinnerColor first emits; until then, selected items keep the layout's
     * default text color.
     */
    private var spinnerTextColor: Int? = null
    /**
     * Kept in a field so a storageEnabled call made before the view exists still takes effect when
     * the spinner is bound.
     */
    private var storageEnabled = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // A recreated view binds fresh Spinner objects, so the previous view's spinners are
        // dropped first.
        spinners.clear()

        // Only a change from the current theme is sent: MainActivity puts the switch back when the
        // theme cannot change now, and that must not send a second request.
        val theme = view.findViewById<Switch>(R.id.setting_theme)
        viewModel.isThemeSwitch.observe(viewLifecycleOwner, Observer { theme.isChecked = it })
        theme.setOnCheckedChangeListener { switch, checked ->
            if (checked != preferences.isWhiteTheme(context)) {
                (activity as? StarPlayerBaseActivity)?.fragmentCall(ActionEvent.CHANGE_THEME, checked, switch)
            }
        }
        // Each bindSwitch call pairs a LiveData for display with a setter that runs only on a real
        // change.
        bindSwitch(view, R.id.setting_mobile_network, viewModel.isMobileNetwork) { preferences.setPrefMobileNetwork(context, it) }
        bindSwitch(view, R.id.setting_continue_playback, viewModel.isContinuePlayback) { preferences.setPrefContinuePlayback(context, it) }
        bindSwitch(view, R.id.setting_continuous_play, viewModel.isContinuousPlay) { preferences.setPrefContinuousPlay(context, it) }
        bindSwitch(view, R.id.setting_full_screen, viewModel.isFullScreen) { preferences.setPrefInitFullScreen(context, it) }
        bindSwitch(view, R.id.setting_background_play, viewModel.isBackgroundPlay) { preferences.setBackgroundPlay(context, it) }
        bindSwitch(view, R.id.setting_gesture, viewModel.isGestureEnabled) { preferences.setGestureEnabled(context, it) }
        // Registration is shown only; it is set by the registration flow, not here.
        val deviceRegist = view.findViewById<Switch>(R.id.setting_device_regist)
        // Only the observer sets this switch, and it never gets a change listener.
        deviceRegist.isEnabled = false
        viewModel.isDeviceRegist.observe(viewLifecycleOwner, Observer { deviceRegist.isChecked = it })

        bindText(view, R.id.setting_app_version, viewModel.sAppVersionInfo)
        bindText(view, R.id.setting_android_version, viewModel.sAndroidVersion)
        bindText(view, R.id.setting_model, viewModel.sModelInfo)

        // Spinner positions are the stored indexes into option_hardware and option_skip_time.
        bindSpinner(view, R.id.setting_decoder, viewModel.getOptionHardwareList(context),
                preferences.getPrefHWAcceleration(context)) { position, _ ->
            preferences.setPrefHWAcceleration(context, position)
            viewModel.settingDecoder()
        }
        bindSpinner(view, R.id.setting_skip_time, viewModel.getOptionSkipTimeList(context),
                preferences.getPrefSkipTime(context)) { position, _ ->
            preferences.setPrefSkipTime(context, position)
        }
        // Must run before mStorageInfos is read on the next line.
        viewModel.settingAvailableStorages(context)
        val storageNames = viewModel.mStorageInfos.map { preferences.convertDrivePathToDispName(context, it.path) }
        // The stored path goes through the same display-name conversion as the list, so indexOf
        // can match it. If nothing matches, the result is -1 and bindSpinner leaves the first item
        // selected.
        val storageName = preferences.convertDrivePathToDispName(context, preferences.getPrefStoragePath(context))
        val storage = bindSpinner(view, R.id.setting_storage, storageNames, storageNames.indexOf(storageName)) { position, name ->
            viewModel.changeStorageSpinner(context, name, position)
            (activity as? StarPlayerBaseActivity)?.fragmentCall<Any?>(ActionEvent.CHANGE_STORAGE)
        }
        // Applies any storageEnabled call that arrived before this view was created.
        storage.isEnabled = storageEnabled

        // Recolors the spinners bound now. Items selected later get the color from bindSpinner's
        // listener through spinnerTextColor.
        viewModel.spinnerColor.observe(viewLifecycleOwner, Observer { color ->
            spinnerTextColor = color
            // selectedView can be null before the spinner is laid out; the safe cast then skips
            // that spinner.
            spinners.forEach { (it.selectedView as? TextView)?.setTextColor(color) }
        })

        // These calls come last so that every observer above is already registered.
        viewModel.initSwitch(context)
        viewModel.setDeviceInfo(context)
        viewModel.setVersionInfo(context)
        viewModel.settingSpinnerTextColor(context)
    }

    /**
     * The storage choice is disabled while downloads are shown in the panel.
     */
    fun storageEnabled(enabled: Boolean) {
        storageEnabled = enabled
        // With no view yet, only the field changes, and onViewCreated applies it.
        view?.findViewById<Spinner>(R.id.setting_storage)?.isEnabled = enabled
    }

    override fun onBack() {
        (activity as? StarPlayerBaseActivity)?.fragmentCall(ActionEvent.ACTION_BACK, "setting_fragment")
    }

    /**
     * Shows value on the switch; save runs only when the user changes it.
     */
    private fun bindSwitch(view: View, id: Int, value: MutableLiveData<Boolean>, save: (Boolean) -> Unit) {
        val switch = view.findViewById<Switch>(id)
        value.observe(viewLifecycleOwner, Observer { switch.isChecked = it })
        // Setting isChecked from the observer also fires this listener, but with the value the
        // LiveData already holds, so nothing is saved. For example, if the stored value is true,
        // the observer sets true and nothing happens; if the user turns the switch off, the
        // LiveData becomes false first and then save(false) runs.
        switch.setOnCheckedChangeListener { _, checked ->
            if (checked != value.value) {
                value.value = checked
                save(checked)
            }
        }
    }

    private fun bindText(view: View, id: Int, value: MutableLiveData<String>) {
        val text = view.findViewById<TextView>(id)
        value.observe(viewLifecycleOwner, Observer { text.text = it })
    }

    /**
     * Lists items with selected chosen (ignored when out of range); save runs only when the user
     * picks another item.
     */
    private fun bindSpinner(view: View, id: Int, items: List<String>, selected: Int, save: (Int, String) -> Unit): Spinner {
        val spinner = view.findViewById<Spinner>(id)
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        // Guards against -1, which storageNames.indexOf returns when the saved storage is not
        // listed.
        if (selected in items.indices) {
            spinner.setSelection(selected, false)
        }
        // Captured after the initial selection. The spinner reports that selection through
        // onItemSelected once it is laid out, and because the position equals current, no save
        // runs.
        var current = spinner.selectedItemPosition
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, itemId: Long) {
                // The item view is new on each selection, so the stored color is applied again
                // each time.
                spinnerTextColor?.let { (itemView as? TextView)?.setTextColor(it) }
                if (position != current) {
                    current = position
                    save(position, items[position])
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Registered so that later spinnerColor emissions also recolor this spinner.
        spinners.add(spinner)
        return spinner
    }
}
