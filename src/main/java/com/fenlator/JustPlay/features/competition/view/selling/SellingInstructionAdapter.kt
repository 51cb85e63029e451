/*
 * Binds each Instructions entry's title and description into a row inflated from the
 * insturction_info_section layout, with one row per list element.
 */
package com.fenlator.JustPlay.features.competition.view.selling

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.Instructions
import com.fenlator.JustPlay.features.competition.plugins.viewholders.SellingInsturctionViewHolder

 class SellingInstructionAdapter(private val instructionList:List<Instructions>) : RecyclerView.Adapter<SellingInsturctionViewHolder>() {


  /**
   * Returning the position gives every row its own view type, so a recycled holder is only reused
   * at the same position; onCreateViewHolder ignores the type and inflates the same layout for all
   * rows.
   */
  override  fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SellingInsturctionViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.insturction_info_section,parent,false)
        return SellingInsturctionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SellingInsturctionViewHolder, position: Int) {
        val data = instructionList[position]

        holder.title.text = data.title
        holder.desc.text = data.description

    }

    override fun getItemCount(): Int {
        return instructionList.count()
    }
}
