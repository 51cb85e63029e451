/*
 * Shows a list of leagues that arrives in the fragment arguments and opens a screen for the league
 * the user taps. newInstance stores the LeagueResponse under a bundle key. onViewCreated reads it
 * back into leaguesData and then builds the list, which sorts the leagues by name and registers
 * this fragment as the adapter's click listener. A click starts one of two activities depending on
 * the league's type.
 */
package com.fenlator.JustPlay.features.competition.view.allCompetitions

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.League
import com.fenlator.JustPlay.features.competition.domain.models.LeagueResponse
import com.fenlator.JustPlay.features.competition.plugins.adapters.AllCompetitionsAdapter
import com.fenlator.JustPlay.features.competition.plugins.adapters.CompetitionListener
import com.fenlator.JustPlay.features.competition.view.competition.CompetitionActivity
import com.fenlator.JustPlay.features.competition.view.selling.SellingActivity

class AllCompetitionsFragment : Fragment(), CompetitionListener {

    private var competitionsList: RecyclerView? = null

    /**
     * Set only in intiData, so setupView must run after it, or reading leaguesData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var leaguesData: LeagueResponse

    companion object {

        const val LEAGUE_LIST_RESPONSE_KEY = "LEAGUE_LIST"
        const val LEAGUE_KEY = "LEAGUE"

        /**
         * The league list is put in the bundle as a Serializable, so the fragment can read it back
         * after being recreated from its arguments.
         */
        fun newInstance(leagues: LeagueResponse): AllCompetitionsFragment {
            val fragment  = AllCompetitionsFragment()
            val bundle = Bundle()
            bundle.putSerializable(LEAGUE_LIST_RESPONSE_KEY, leagues)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_competitions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        intiData()
        setupView(view)
    }

    private fun intiData() {
        // The cast is to a non-null type, so missing arguments or a missing key make this line
        // throw instead of leaving the field empty.
        leaguesData = arguments?.getSerializable(LEAGUE_LIST_RESPONSE_KEY) as LeagueResponse
    }

    /**
     * The !! calls require the host to be an AppCompatActivity with a support action bar whose
     * custom view holds statusBarTitle; otherwise this throws.
     */
    private fun setupView(view: View? = null) {
        competitionsList = view?.findViewById(R.id.all_competitions_list)
        (activity as AppCompatActivity?)!!
            .supportActionBar!!
            .customView.findViewById<TextView>(R.id.statusBarTitle).text = "Competitions"
        setupCompetitionsList()
    }

    private fun setupCompetitionsList() {
        val manager = LinearLayoutManager(activity)
        competitionsList?.layoutManager = manager
        // Sorting uses plain string order, so "Alpha" comes before "Zeta", and any capital letter
        // sorts before every lowercase one.
        val sortedList = leaguesData.leagues.sortedBy { it.name }
        val adapter = AllCompetitionsAdapter(sortedList, this, requireContext(), false)
        competitionsList?.adapter = adapter
    }

    override fun onCompetitionClick(league: League) {
        // Type 0 opens CompetitionActivity, and every other value, for example 1, opens
        // SellingActivity.
        val intent: Intent = if(league.type == 0) {
            Intent(context, CompetitionActivity::class.java)
        } else {
            Intent(context, SellingActivity::class.java)
        }
        // The tapped league is passed to the started activity under LEAGUE_KEY.
        intent.putExtra(LEAGUE_KEY, league)
        startActivity(intent)
    }

}
