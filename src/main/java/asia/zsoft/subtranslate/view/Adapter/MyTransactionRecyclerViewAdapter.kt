/*
 * Shows a list of Transaction records in a RecyclerView, one row each. onCreateViewHolder inflates
 * a row binding, and the ViewHolder looks up its four text views once. onBindViewHolder then
 * copies the reason, time, coin amount and balance of the item at that position into those views.
 * The adapter reads the list it is given but has no method to change it.
 */
package asia.zsoft.subtranslate.view.Adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import asia.zsoft.subtranslate.databinding.FragmentTransactionItemBinding
import asia.zsoft.subtranslate.model.local_video.Transaction

class MyTransactionRecyclerViewAdapter(
    private val values: List<Transaction>
) : RecyclerView.Adapter<MyTransactionRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return ViewHolder(
            FragmentTransactionItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        holder.reason.text = item.reason
        holder.time.text = item.dateTime
        // The numeric coin and balance values are turned into strings, since the text property
        // takes a CharSequence.
        holder.coins.text = item.coin.toString()
        holder.balance.text = item.balance.toString()
    }

    override fun getItemCount(): Int = values.size


    inner class ViewHolder(binding: FragmentTransactionItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val reason: TextView = binding.reason
        val time: TextView = binding.time
        val coins: TextView = binding.coins
        val balance: TextView = binding.balance

        override fun toString(): String {
            return super.toString()
        }
    }

}
