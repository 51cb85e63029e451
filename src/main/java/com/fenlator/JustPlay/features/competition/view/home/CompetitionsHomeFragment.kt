/*
 * Shows the list of leagues or, when built with a league id, fetches that one league and opens its
 * screen straight away. newInstance puts the id and a flag into the arguments, and onViewCreated
 * copies them into fields and starts observing the view model's league. Every onResume shows the
 * loader and asks either for that league's details or for the full list, which comes back through
 * onFirebaseResponse. A tap on a row and a fetched league both go through openLeague, which picks
 * the next activity by the league's type.
 */
package com.fenlator.JustPlay.features.competition.view.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.League
import com.fenlator.JustPlay.features.competition.domain.models.LeagueResponse
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionsListeners
import com.fenlator.JustPlay.features.competition.plugins.adapters.AllCompetitionsListAdapter
import com.fenlator.JustPlay.features.competition.plugins.adapters.CompetitionListener
import com.fenlator.JustPlay.features.competition.view.ViewModelProviderFactory
import com.fenlator.JustPlay.features.competition.view.competition.CompetitionActivity
import com.fenlator.JustPlay.features.competition.view.selling.SellingActivity
import com.fenlator.JustPlay.isNetworkAvailable

import kotlin.jvm.JvmStatic

/** A simple [Fragment] subclass. */
class CompetitionsHomeFragment : Fragment(), FetchCompetitionsListeners, CompetitionListener {
    private lateinit var viewModelFactory: ViewModelProviderFactory
    private lateinit var viewModel: CompetitionsHomeViewModel
    private lateinit var leaguesData: List<LeagueResponse>
    private lateinit var leagueId: String
    /**
     * True while a league from the arguments is still to be opened. It decides which request
     * loadData makes and whether the league observer navigates.
     */
    private var isFromDeepLink = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModelFactory = ViewModelProviderFactory()
        // Created here, before onViewCreated and onResume, because both use viewModel.
        viewModel = ViewModelProvider(this, viewModelFactory).get(CompetitionsHomeViewModel::class.java)


        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_competitions_home, container, false)

    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        intiData()
        setupView()
    }

    private fun intiData() {
        // With no arguments the safe call yields null, and toString turns it into the text "null".
        // That value is never requested, because isFromDeepLink is then false.
        arguments?.getString("leagueID").also {
            this.leagueId = it.toString()
        }
        (arguments?.getBoolean("fromLinkOrNotification") == true).also {
            this.isFromDeepLink = it
        }

    }

    private fun loadData() {
        // Without a network nothing is requested, and the loader and data view keep the visibility
        // they had.
        if (context?.isNetworkAvailable() == true) {
            requireView().findViewById<ConstraintLayout>(R.id.loader_container).visibility =
                View.VISIBLE

            requireView().findViewById<View>(R.id.dataView).visibility = View.GONE

            if (this.isFromDeepLink) {
                viewModel.getLeagueDetails(leagueId)
            } else {

                viewModel.getCompetitions(this)
            }
        }
    }

    /**
     * Called by the use case with the full list. requireView throws once the view is gone, so a
     * late response ends in the catch without touching the screen.
     */
    override fun onFirebaseResponse(leagues: List<LeagueResponse>) {
        try {
            requireView().findViewById<ConstraintLayout>(R.id.loader_container).visibility =
                View.GONE
            leaguesData = leagues
            setupCompetitionsList()
            requireView().findViewById<View>(R.id.dataView).visibility = View.VISIBLE
        } catch (e: Exception) {
        }
    }

    /**
     * Needs the host to be an AppCompatActivity whose action bar has a custom view containing
     * statusBarTitle, otherwise this throws.
     */
    private fun setupView() {
        (activity as AppCompatActivity?)!!.supportActionBar!!.customView.findViewById<TextView>(
            R.id.statusBarTitle
        ).text = getString(R.string.menu_leagues)

        viewModel.league.observe(viewLifecycleOwner, { response ->
            val leagueResponse = response.data

            // The view model posts only successful responses, so each emission ends the loading
            // state whether or not a league is then opened.
            requireView().findViewById<ConstraintLayout>(R.id.loader_container).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.dataView).visibility = View.VISIBLE

            // Only while the link is still to be followed: a new view gets the last league again.
            if (leagueResponse != null && isFromDeepLink) {
                openLeague(leagueResponse)
            }
        })
    }

    private fun setupCompetitionsList() {
        val layoutManager = LinearLayoutManager(this.activity)
        // The RecyclerView sits inside dataView, and the safe call skips setup if it is missing.
        requireView().findViewById<View>(R.id.dataView).findViewById<RecyclerView>(
            R.id.all_competitions_recycle_view
        )?.apply {
            this.layoutManager = layoutManager
        }
        // Each response builds a new adapter over the latest list, replacing the previous one.
        val leaguesAdapter =
            AllCompetitionsListAdapter(
                this.leaguesData,
                this,
                this.requireContext()
            )

        requireView().findViewById<View>(R.id.dataView)
            .findViewById<RecyclerView>(R.id.all_competitions_recycle_view)?.apply {
                adapter = leaguesAdapter
            }
    }


    override fun onCompetitionClick(league: League) {
        this.openLeague(league)
    }

    private fun openLeague(league: League) {
        val intent: Intent
        // Type 0 opens CompetitionActivity and any other value opens SellingActivity. Both receive
        // the league under the extra "LEAGUE".
        if ((league.type == 0)) {
            intent = Intent(context, CompetitionActivity::class.java)
            intent.putExtra("LEAGUE", league)
        } else {
            intent = Intent(context, SellingActivity::class.java)
            intent.putExtra("LEAGUE", league)
        }

        // Cleared before leaving, also in the arguments that a new view reads, so the next onResume
        // loads the list instead of reopening this league.
        this.isFromDeepLink = false
        arguments?.putBoolean("fromLinkOrNotification", false)
        startActivity(intent)
    }

    /**
     * Reuses a fragment already registered under tag and swaps it in without a back stack entry.
     * Otherwise it adds the given fragment with a back stack entry named after its own tag plus
     * "backstack".
     */
    private fun checkForFragment(fragment: Fragment, tag: String) {
        var container = fragment
        val leaguesDetailsFragment: Fragment? = parentFragmentManager.findFragmentByTag(tag)

        if (leaguesDetailsFragment != null) {
            container = leaguesDetailsFragment

            parentFragmentManager
                .beginTransaction()
                .replace(R.id.activity_main, container, tag)
                .commit()

        } else {
            parentFragmentManager
                .beginTransaction()
                .replace(R.id.activity_main, container, tag).addToBackStack(fragment.tag + "backstack")
                .commit()

        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment CompetitionsHomeFragment.
         */
        @JvmStatic
        fun newInstance(leagueID: String): CompetitionsHomeFragment {
            return CompetitionsHomeFragment().apply {
                arguments = Bundle().apply {
                    // isNotBlank treats whitespace as empty, so newInstance("  ") builds the list
                    // screen with an empty id and the flag false.
                    if (leagueID.isNotBlank()) {
                        putString("leagueID", leagueID)
                        putBoolean("fromLinkOrNotification", true)
                    } else {
                        putString("leagueID", "")
                        putBoolean("fromLinkOrNotification", false)
                    }

                }
            }
        }
    }
}
