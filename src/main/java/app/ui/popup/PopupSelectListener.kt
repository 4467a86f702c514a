package app.ui.popup

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import listeners.SelectionListener
import app.binding.MenuItem

/**
 * Handles a click on one popup row; position indexes owner.items and must be in range.
 */
class PopupSelectListener(
    private val owner: FilterPopup,
    private val position: Int,
    private val callback: SelectionListener?
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The clicked view must be a ViewGroup, or this cast throws.
        val group = v as ViewGroup
        // Report the text of the first TextView in the clicked row
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child !is TextView) continue
            val label = child.text.toString()
            owner.textSink.accept(label)
            // With no callback, only the text sink receives the label.
            callback?.onSelected(child.text.toString())
            break
        }
        val menu = owner.items[position] as MenuItem
        menu.action.getValue()
        // Dismissal comes last, after the item's action has been read.
        owner.dismiss()
    }
}
