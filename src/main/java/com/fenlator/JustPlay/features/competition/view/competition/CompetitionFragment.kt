/*
 * Shows one competition's fixtures, results, standings and, when the league's config enables
 * stats, top scorers, for a league read from the hosting activity's intent. After the view exists,
 * it seeds the view model with the league and, if the network is up, starts one fetch per section
 * with itself as the listener. Each callback stores its list in the view model, rebuilds that
 * section's RecyclerView from the view model, then runs the loader check. The fixture and result
 * sections show at most three rows, and their buttons pass the full lists on through navigation.
 * The view model must exist before initData runs, which holds because onCreateView creates it
 * before onViewCreated is called.
 */
package com.fenlator.JustPlay.features.competition.view.competition

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.domain.models.League
import com.fenlator.JustPlay.features.competition.domain.models.Standing
import com.fenlator.JustPlay.features.competition.domain.models.TopScorer
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionFixturesListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionResultsListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionStandingsListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionTopScorerListener
import com.fenlator.JustPlay.features.competition.plugins.adapters.FixtureAdapter
import com.fenlator.JustPlay.features.competition.plugins.adapters.StandingsAdapter
import com.fenlator.JustPlay.features.competition.plugins.adapters.TopScorerAdapter
import com.fenlator.JustPlay.features.competition.view.ViewModelProviderFactory
import com.fenlator.JustPlay.isNetworkAvailable

/**
 * Receives all four competition data callbacks itself and opens match details when a fixture row
 * is tapped. A callback that arrives after the view is gone is dropped; a new view fetches again.
 */
class CompetitionFragment : Fragment(), FetchCompetitionFixturesListener,
    FetchCompetitionStandingsListener, FetchCompetitionResultsListener, FixtureAdapter.Companion.FixtureClickListener,
    FetchCompetitionTopScorerListener {

    /**
     * Null until initData reads it from the intent; the navigation calls and fetches dereference
     * it with !!, so they rely on initData having run first.
     */
    private var league: League? = null
    /**
     * Assigned in onCreateView, so every method that touches it must run after the view is
     * created.
     */
    private lateinit var viewModel: CompetitionViewModel
    private lateinit var viewModelFactory: ViewModelProviderFactory

    companion object {
        /**
         * Takes no arguments; the league comes from the activity's intent, not from fragment
         * arguments.
         */
        fun newInstance(): CompetitionFragment {
            return CompetitionFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModelFactory = ViewModelProviderFactory()
        // Scoped to this fragment, so the provider returns the same CompetitionViewModel while
        // this fragment's store lives.
        viewModel = ViewModelProvider(this, viewModelFactory).get(CompetitionViewModel::class.java)
        return inflater.inflate(R.layout.fragment_competition, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The invite item is shown only for a league of type 1; while league is still null it
        // stays hidden.
        menu.findItem(R.id.invite_frnd).isVisible = (league != null) && league?.type == 1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initData must come first, because setupView reads league and the view model's lists.
        initData()
        setupView()
    }


    private fun setupView() {
        // Without a league the header and standings are skipped, but the two buttons are still
        // wired.
        league?.let {
            requireView().findViewById<TextView>(R.id.competition_name).apply {
                text = it.name
            }

            requireView().findViewById<TextView>(R.id.competition_description).apply {
                text = it.description
            }
            // Renders whatever standings the view model already holds; onFirebaseStandingsResponse
            // calls this again once fresh standings arrive.
            setupStandings()
        }


        requireView().findViewById<Button>(R.id.fixtures_next_button).apply {
            setOnClickListener {
                // Passes the full fixture list from the view model, not just the three rows shown
                // here.
                val args =
                    CompetitionFragmentDirections.actionCompetitionFragmentToFixturesFragment(
                        viewModel.getFixtures().toTypedArray(),
                        league!!
                    )
                findNavController().navigate(args)
            }
        }

        requireView().findViewById<Button>(R.id.results_next_button).apply {

            setOnClickListener {
                // Same as the fixtures button, but with the full results list and the results
                // destination.
                val args =
                    CompetitionFragmentDirections.actionCompetitionFragmentToResultsFragment(
                        viewModel.getResults().toTypedArray(),
                        league!!
                    )
                findNavController().navigate(args)
            }
        }

    }

    private fun setupStandings() {
        val stands = viewModel.getStandings()
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.standings_recycle_view)?.layoutManager =
            layoutManager
        // False when the league, its game or the flag is null, so the adapters then use the
        // non-basketball layout.
        val isBasketBall = league?.game?.isBasketball == true
        val adapter = StandingsAdapter(stands, isBasketBall)
        requireView().findViewById<RecyclerView>(R.id.standings_recycle_view)?.adapter = adapter

    }

    private fun setupResults() {
        val results = viewModel.getResults()

        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.results_container)?.layoutManager =
            layoutManager

        // Adds a vertical divider between the result rows.
        requireView().findViewById<RecyclerView>(R.id.results_container).addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )


        // Only the first three results are shown here; the rest are reached through the next button
        if (results.size > 3) {
            // For example, with 5 results only results[0], results[1] and results[2] are shown and
            // the next button appears; with exactly 3, the else branch shows all three and hides
            // the button.
            val fixtureList = listOf(
                results[0],
                results[1],
                results[2],
            )
            val isBasketBall = league?.game?.isBasketball == true
            val adapter = FixtureAdapter(fixtureList, false, this, isBasketBall)
            requireView().findViewById<RecyclerView>(R.id.results_container)?.adapter = adapter
            requireView().findViewById<Button>(R.id.results_next_button).visibility = View.VISIBLE
        } else {
            val fixtureList = results.toList()

            val isBasketBall = league?.game?.isBasketball == true
            val adapter = FixtureAdapter(fixtureList, false, this, isBasketBall)
            requireView().findViewById<RecyclerView>(R.id.results_container)?.adapter = adapter
            requireView().findViewById<Button>(R.id.results_next_button).visibility = View.GONE
            // The empty message can only be needed in this branch, since the other one requires
            // more than three results.
            if (results.isEmpty()) {
                requireView().findViewById<TextView>(R.id.no_result_data).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.no_result_data).visibility = View.GONE
            }
        }

    }

    private fun setupFixtures() {
        val fixtures = viewModel.getFixtures()
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.fixtures_container)?.layoutManager =
            layoutManager


        requireView().findViewById<RecyclerView>(R.id.fixtures_container).addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )

        // Only the first three fixtures are shown here; the rest are reached through the next button
        if (fixtures.size > 3) {
            val fixtureList = listOf(
                fixtures[0],
                fixtures[1],
                fixtures[2],
            )
            val isBasketBall = league?.game?.isBasketball == true
            val adapter = FixtureAdapter(fixtureList, false, this, isBasketBall)
            requireView().findViewById<RecyclerView>(R.id.fixtures_container)?.adapter = adapter
            requireView().findViewById<Button>(R.id.fixtures_next_button).visibility = View.VISIBLE
        } else {
            val fixtureList = fixtures.toList()
            val isBasketBall = league?.game?.isBasketball == true
            val adapter = FixtureAdapter(fixtureList, false, this, isBasketBall)
            requireView().findViewById<RecyclerView>(R.id.fixtures_container)?.adapter = adapter
            requireView().findViewById<Button>(R.id.fixtures_next_button).visibility = View.GONE
            if (fixtures.isEmpty()) {
                requireView().findViewById<TextView>(R.id.no_fixture_data).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.no_fixture_data).visibility = View.GONE

            }
        }


    }


    private fun initData() {
        // The hosting activity must put the league into its intent extras under "LEAGUE" as a
        // Serializable.
        league =
            activity?.intent?.extras?.getSerializable("LEAGUE") as League

        // The view model gets the league before any fetch is started.
        viewModel.initCompetition(league!!)
        // Without a network no fetch starts here, so no callback runs and stopLoading is never
        // reached from this code.
        if (context?.let { it.isNetworkAvailable() } == true) {
            viewModel.fetchFixtures(league!!.id, this)
            viewModel.fetchStandings(league!!.id, this)
            viewModel.fetchResults(league!!.id, this)
            // Top scorers are requested only when showStats is true, which matches the branch
            // stopLoading takes.
            if(league?.config?.showStats == true){
                viewModel.fetchTopScorer(league!!.id, this)
            }
        }

    }

    // Hides the loader once every requested section has arrived
    private fun stopLoading() {
        // Returns early until the view model holds a competition value.
        if (viewModel.getCompetationValue() == null) {
            return
        }
        val competition = viewModel.getCompetationValue()!!
        if(league?.config?.showStats == true){
            // With stats on, all four lists must be non-null; an empty but non-null list counts as
            // arrived. For example, if fixtures, tables and results are set but topScorer is still
            // null, the loader stays.
            if (competition.fixtures != null &&
                competition.tables != null &&
                competition.results != null &&
                competition.topScorer != null ) {
                requireView().findViewById<ConstraintLayout>(R.id.loader_container).visibility = View.GONE
                requireView().findViewById<ScrollView>(R.id.scroll_view).visibility = View.VISIBLE
                // Top scorers are shown only when the list is non-empty; setupTopScorer applies
                // the same rule.
                if(competition.topScorer?.isNotEmpty() == true){
                    requireView().findViewById<ConstraintLayout>(R.id.top_scorers_view).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<ConstraintLayout>(R.id.top_scorers_view).visibility = View.GONE
                }

                }
        }else{
            // With stats off, three lists are enough, and the top scorer section stays hidden.
            if (competition.fixtures != null &&
                    competition.tables != null &&
                    competition.results != null ) {
                requireView().findViewById<ConstraintLayout>(R.id.loader_container).visibility = View.GONE
                requireView().findViewById<ScrollView>(R.id.scroll_view).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.top_scorers_view).visibility = View.GONE

            }

        }

    }


    override fun onFirebaseFixturesResponse(fixtures: List<Fixture>) {
        // The response is not stored in the view model either, so it is lost once the view is
        // gone.
        if (view == null) return
        // Stored first, because setupFixtures reads its list from the view model rather than from
        // the parameter.
        viewModel.updateCompetitionFixtures(fixtures)
        setupFixtures()
        stopLoading()
    }

    override fun onFirebaseTopScorerResponse(topScorer: List<TopScorer>) {
        if (view == null) return
        viewModel.updateTopScorerTables(topScorer)
        // The loader check runs before the section is built; both apply the same visibility rule
        // to the top scorer panel.
        stopLoading()
        setupTopScorer()
    }

    override fun onFirebaseStandingsResponse(standings: List<Standing>) {
        if (view == null) return
        // The standings are stored, then the table is rebuilt from the view model, then the loader
        // is checked.
        viewModel.updateCompetitionTables(standings)
        setupStandings()
        stopLoading()
    }

    override fun onFirebaseResultsResponse(results: List<Fixture>) {
        if (view == null) return
        // Results are kept apart from fixtures in the view model, even though both arrive as
        // List<Fixture>.
        viewModel.updateCompetitionResultTables(results)
        setupResults()
        stopLoading()
    }

    /**
     * A null fixture is ignored; otherwise the tapped fixture and the league are passed to the
     * game detail screen.
     */
    override fun onFixtureClick(fixture: Fixture?) {
        if (fixture != null) {
            val args =
                CompetitionFragmentDirections.actionCompetitionFragmentToGameDetailFragment(
                    fixture,
                    league!!
                )
            findNavController().navigate(args)
        }
    }


    /**
     * Builds the top scorer list from the view model's current data, with the same basketball flag
     * as the other adapters.
     */
    private fun setupTopScorer() {
        val topScorers = viewModel.getTopScorer()
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.top_scorers_recycle_view)?.layoutManager =
            layoutManager
        val isBasketBall = league?.game?.isBasketball == true
        val adapter = TopScorerAdapter(topScorers, isBasketBall)
        requireView().findViewById<RecyclerView>(R.id.top_scorers_recycle_view)?.adapter = adapter
        // An empty list hides the whole top scorer panel instead of showing an empty list.
        if(topScorers.isNotEmpty()){
            requireView().findViewById<ConstraintLayout>(R.id.top_scorers_view).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.top_scorers_view).visibility = View.GONE
        }

    }


}
