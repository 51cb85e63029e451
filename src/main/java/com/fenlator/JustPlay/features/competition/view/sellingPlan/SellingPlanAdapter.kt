/*
 * Shows each pricing plan as a row with its name, description and a select button, and keeps one
 * plan marked as chosen. The chosen index lives in lastCheckedPosition. A tap moves it, asks
 * RecyclerView to rebind the old and new rows so onBindViewHolder redraws both buttons, then
 * passes the tapped plan and index to the optional listener.
 */
package com.fenlator.JustPlay.features.competition.view.sellingPlan

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.Pricing
import com.fenlator.JustPlay.features.competition.plugins.viewholders.SellingPlanViewHolder

class SellingPlanAdapter(private val pricingList: List<Pricing>, private val listener: SelectedBtnClickListener? = null) :
    RecyclerView.Adapter<SellingPlanViewHolder>() {
    /**
     * Starts at 0, so the first plan shows as selected before any tap.
     */
    var lastCheckedPosition: Int = 0

    companion object {
        interface SelectedBtnClickListener {
            fun onSelectedBtnClick(pricing: Pricing?, lastPos: Int)
        }
    }

    override fun getItemCount(): Int {
        return pricingList.size
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SellingPlanViewHolder {
        return SellingPlanViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.viewholder_selling_plan, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SellingPlanViewHolder, position: Int) {
        val pricing = pricingList[position]

        holder.planName.text = pricing.name
        holder.planDetail.text = pricing.description
        holder.selectBtn.isSelected = position == lastCheckedPosition
        holder.selectBtn.setOnClickListener {
            val previousPosition = lastCheckedPosition
            // For example, tapping row 2 while row 0 is chosen gives previous 0 and new 2, and
            // rebinding both clears row 0 and selects row 2.
            lastCheckedPosition = holder.adapterPosition
            notifyItemChanged(previousPosition)
            notifyItemChanged(lastCheckedPosition)
            listener?.onSelectedBtnClick(pricing,lastCheckedPosition)

        }

    }

}
