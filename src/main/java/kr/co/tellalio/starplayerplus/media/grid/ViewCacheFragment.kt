/*
 * Abstract Fragment base: onStart reads the host AppCompatActivity's support action bar, and
 * onDestroyView only defers to the superclass.
 */
package kr.co.tellalio.starplayerplus.media.grid

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class ViewCacheFragment : Fragment() {

    override fun onStart() {
        super.onStart()

        var mainActivity = activity as AppCompatActivity?
        mainActivity?.supportActionBar

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
