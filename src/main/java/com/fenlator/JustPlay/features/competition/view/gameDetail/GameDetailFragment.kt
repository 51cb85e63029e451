/*
 * Shows one game's detail screen. The fixture and league arrive through navigation arguments and
 * fill the views. A referee button is shown only after the view model's use case reports that the
 * user referees that league. The view model is built in onCreateView, before onViewCreated runs.
 * setupData must run before setupView because it assigns the lateinit fixture and league.
 */
package com.fenlator.JustPlay.features.competition.view.gameDetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.fenlator.JustPlay.DateHelper
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.domain.models.League
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchUserRefereeInfoListener
import com.fenlator.JustPlay.features.competition.plugins.GameStatus
import com.fenlator.JustPlay.features.competition.view.ViewModelProviderFactory
import com.fenlator.JustPlay.isNetworkAvailable
import java.text.SimpleDateFormat
import java.util.Locale

class GameDetailFragment: Fragment(),
    FetchUserRefereeInfoListener {

    companion object {
        fun newInstance() = GameDetailFragment()
    }

    /**
     * Holds the Fixture and League passed by the navigation action, and is read once in setupData.
     */
    private val args by navArgs<GameDetailFragmentArgs>()
    private val dateFormat = SimpleDateFormat("EEEE, MMM d", Locale.US)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.US)
    private lateinit var viewModel: GameDetailViewModel
    private lateinit var viewModelFactory: ViewModelProviderFactory
    /**
     * Both league and fixture are assigned in setupData, and reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var league: League
    private lateinit var fixture: Fixture

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // A new factory is made each time the view is created, but ViewModelProvider returns the
        // existing GameDetailViewModel for this fragment while it lives, so the factory only
        // builds it the first time.
        viewModelFactory = ViewModelProviderFactory()
        viewModel = viewModelFactory.let {
            ViewModelProvider(this, it).get(GameDetailViewModel::class.java)
        }
        return inflater.inflate(R.layout.fragment_game_detail, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onPrepareOptionsMenu is not called for this fragment, and the invite
        // item would stay visible.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.invite_frnd).isVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupData()
        setupView()
    }

    private fun setupView() {
        requireView().findViewById<TextView>(R.id.league_title).text = league.name
        requireView().findViewById<TextView>(R.id.game_date).text = DateHelper.getRelativeDate(fixture.date, context, dateFormat)
        // An ended game shows a fixed label: a finished basketball game reads Final and any other
        // reads Full-time. Otherwise the kickoff time shows on a 24-hour clock, such as 18:30.
        requireView().findViewById<TextView>(R.id.game_status).text =if (GameStatus.isDidEnd(fixture)) (if (league.game.isBasketball) "Final" else "Full-time") else timeFormat.format(fixture.date)
        Glide.with(this).load(fixture.teamOne.imageUrl).into(requireView().findViewById<ImageView>(R.id.team_1_img))
        requireView().findViewById<TextView>(R.id.team_1_result)!!.text = fixture.teamOne.numberOfGoals.toString()
        requireView().findViewById<TextView>(R.id.team_1_name)!!.text = fixture.teamOne.name
        Glide.with(this).load(fixture.teamTwo.imageUrl).into(requireView().findViewById<ImageView>(R.id.team_2_img))
        requireView().findViewById<TextView>(R.id.team_2_result)!!.text = fixture.teamTwo.numberOfGoals.toString()
        requireView().findViewById<TextView>(R.id.team_2_name)!!.text = fixture.teamTwo.name
        // Joins the two names, so location Park with field North shows as Park - North.
        requireView().findViewById<TextView>(R.id.game_location)!!.text = "${fixture.locationName} - ${fixture.fieldName}"

        // Scores are hidden only before kickoff and stay visible for games in progress or ended.
        if (GameStatus.getStatus(fixture) == GameStatus.notStarted) {
            requireView().findViewById<TextView>(R.id.team_1_result).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.team_2_result).visibility = View.GONE
        }

        // Passes the same fixture and league on to the referee screen.
        requireView().findViewById<Button>(R.id.referee_button).setOnClickListener {
            val action = GameDetailFragmentDirections
                .actionGameDetailFragmentToRefereeFragment(fixture, league)

            findNavController().navigate(action)
        }
    }

    private fun setupData() {
        fixture = args.fixture
        league = args.league

        // With no context or no network nothing is fetched, so onFirebaseResponse never runs and
        // the button keeps its layout visibility.
        context?.let {
            if (it.isNetworkAvailable()) {
                viewModel.fetchUserRefereeInfo(league.id, this)
            }
        }
    }

    /**
     * Called by the use case with the lookup result for this league, and shows the referee button
     * only when the result is true.
     */
    override fun onFirebaseResponse(isReferee: Boolean) {
        // An answer that arrives after the view is gone is dropped; a new view asks again.
        if (view == null) return
        if (isReferee) {
            requireView().findViewById<Button>(R.id.referee_button).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Button>(R.id.referee_button).visibility = View.GONE
        }
    }
}
