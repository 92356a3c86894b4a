/*
 * Builds its view in code, without a layout: a vertical RecyclerView whose adapter gets the
 * transactions from the shared DatabaseHandler. The list is fetched only in onCreateView, so rows
 * added afterwards appear when the view is created again.
 */
package asia.zsoft.subtranslate.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.view.Adapter.MyTransactionRecyclerViewAdapter

/**
 * The coin transactions stored on this device, one row each.
 */
class TransactionFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = RecyclerView(inflater.context)
        view.layoutManager = LinearLayoutManager(inflater.context)
        view.adapter = MyTransactionRecyclerViewAdapter(
            DatabaseHandler.getInstance(inflater.context).transactions
        )
        return view
    }
}
