/*
 * Shows the fixtures passed in through navigation arguments as a divided vertical list, and opens
 * a game detail screen for the fixture that is tapped. onViewCreated copies the argument fixtures
 * into a field and then builds the RecyclerView from that field. The click callback sends the
 * tapped fixture, together with the same league argument, on to the next destination.
 */
package com.fenlator.JustPlay.features.competition.view.results

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.plugins.adapters.FixtureAdapter

class ResultsFragment : Fragment(), FixtureAdapter.Companion.FixtureClickListener {
    companion object {
        fun newInstance() = ResultsFragment()
    }

    private lateinit var fixtures: List<Fixture>
    private val args : ResultsFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_results, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onPrepareOptionsMenu is not invoked for this fragment, and the invite
        // item would stay visible.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val item: MenuItem = menu.findItem(R.id.invite_frnd)
        item.isVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run first, because setupView reads the lateinit fixtures field and would
        // throw if it were still unset.
        initData()
        setupView()
    }

    private fun setupView() {
        val adapterLayout = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.results_list).layoutManager = adapterLayout

        requireView().findViewById<RecyclerView>(R.id.results_list).addItemDecoration(
            DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL)
        )

        // The flag comes from the league in the arguments, not from the individual fixtures.
        val isBasketball = args.league.game.isBasketball
        val fixturesAdapter = FixtureAdapter(fixtures, true, this,isBasketball)
        requireView().findViewById<RecyclerView>(R.id.results_list).adapter = fixturesAdapter
    }

    private fun initData() {
        fixtures = args.fixtures.toList()
    }

    /**
     * A null fixture is ignored; otherwise the league argument this screen received is passed on
     * with the fixture.
     */
    override fun onFixtureClick(fixture: Fixture?) {
        fixture?.let { fix ->
            val direction = ResultsFragmentDirections.actionResultsFragmentToGameDetailFragment(fix, args.league)
            findNavController().navigate(direction)
        }
    }
}
