/*
 * Lets a referee run one fixture of a league: it shows both teams with their scores and rosters,
 * starts or ends the game, adds players, and records or removes goals. The fixture and league come
 * from navigation arguments in setupData, which must run before setupView because setupView reads
 * both lateinit fields. Rosters arrive asynchronously through the listener callbacks, and each
 * callback rebuilds that team's RecyclerView adapter. The adapters report goal taps back through
 * onGoalScore and onGoalRemove. Score, goal and status changes are applied to the local fixture
 * first and then sent through RefereeViewModel, and each of these actions is skipped when no
 * network is available.
 */
package com.fenlator.JustPlay.features.competition.view.referee

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenlator.JustPlay.AlertDialogCreator
import com.fenlator.JustPlay.CompletionHandlerAddFriend
import com.fenlator.JustPlay.CompletionHandlerAlert
import com.fenlator.JustPlay.Player
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.domain.models.FixturePlayer
import com.fenlator.JustPlay.features.competition.domain.models.Goals
import com.fenlator.JustPlay.features.competition.domain.models.League
import com.fenlator.JustPlay.features.competition.domain.models.TeamScorer
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchAddPlayersListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchGameStatusListner
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchTeamPlayersListener
import com.fenlator.JustPlay.features.competition.plugins.GameStatus
import com.fenlator.JustPlay.features.competition.plugins.adapters.FixturePlayersAdapter
import com.fenlator.JustPlay.features.competition.plugins.adapters.TeamGoalListener
import com.fenlator.JustPlay.features.competition.view.ViewModelProviderFactory
import com.fenlator.JustPlay.isNetworkAvailable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The fragment passes itself as the callback target for every ViewModel request and every player
 * adapter, so all responses and goal taps come back to the overrides below.
 */
class RefereeFragment : Fragment(),
    TeamGoalListener,
    FetchTeamPlayersListener,
    FetchAddPlayersListener,
FetchGameStatusListner{

    /**
     * Created in onCreate, before any view code runs, and scoped to this fragment through the
     * factory.
     */
    lateinit var viewModel: RefereeViewModel
    private lateinit var viewModelFactory: ViewModelProviderFactory
    private val args : RefereeFragmentArgs by navArgs()
    lateinit var fixture: Fixture
    private lateinit var league: League
    /**
     * Locale.US keeps day and month names in English whatever the device language, so a fixture
     * date prints as, for example, "Saturday, Mar 2".
     */
    private val dateFormat = SimpleDateFormat("EEEE, MMM d", Locale.US)
    /**
     * Formats the kick-off time, for example "7:05 PM". It is shown in the status label until the
     * game has ended.
     */
    private val timeFormat = SimpleDateFormat("h:mm a", Locale.US)
    /**
     * Starts empty and is replaced by the list delivered in onTeamPlayersResponse. The adapter is
     * handed this same list object, so appends made here are visible to it.
     */
    var team1list = mutableListOf<FixturePlayer>()
    var team2list = mutableListOf<FixturePlayer>()


    companion object {
        fun newInstance() = RefereeFragment()
    }

    /**
     * The ViewModel is obtained before super.onCreate, and options-menu participation is turned on
     * so that onPrepareOptionsMenu is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        viewModelFactory = ViewModelProviderFactory()
        viewModel = ViewModelProvider(this, viewModelFactory).get(RefereeViewModel::class.java)
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    /**
     * Hides the invite item, which the referee screen does not use.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.invite_frnd)
        item.isVisible = false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_referee, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupData()
        setupView()
    }

    /**
     * Copies the navigation arguments into the lateinit fields, then requests both rosters; the
     * Boolean picks team one (true) or team two (false). When offline, no request is made and
     * neither player list gets an adapter here.
     */
    private fun setupData(){
        fixture = args.fixture
        league = args.league
        if (context?.let { it.isNetworkAvailable() } == true) {
            viewModel.fetchFixturePlayers(fixture, true, this)
            viewModel.fetchFixturePlayers(fixture, false, this)
        }
    }

    /**
     * Fills the header from fixture and league. The status label reads "Final" for basketball or
     * "Full-time" for other sports once the game has ended, and shows the kick-off time otherwise.
     */
    private fun setupView() {
        view?.findViewById<TextView>(R.id.league_title)?.text = league.name
        view?.findViewById<TextView>(R.id.game_date)?.text = dateFormat.format(fixture.date)
        view?.findViewById<TextView>(R.id.game_status)?.text = when {
            GameStatus.isDidEnd(fixture) -> {
                if (league.game.isBasketball) "Final"
                else "Full-time"
            }
            else -> timeFormat.format(fixture.date)
        }
        view?.findViewById<TextView>(R.id.game_status)?.text = when {
            GameStatus.isDidEnd(fixture) -> if (league.game.isBasketball) "Final" else "Full-time"
            else -> timeFormat.format(fixture.date)
        }
        view?.findViewById<ImageView>(R.id.team_1_img)?.let {
            Glide.with(this).load(fixture.teamOne.imageUrl).into(
                    it
            )
        }
        view?.findViewById<TextView>(R.id.team_1_result)?.text = fixture.teamOne.numberOfGoals.toString()
        view?.findViewById<TextView>(R.id.team_1_name)?.text = fixture.teamOne.name
        view?.findViewById<ImageView>(R.id.team_2_img)?.let {
            Glide.with(this).load(fixture.teamTwo.imageUrl).into(
                    it
            )
        }
        view?.findViewById<TextView>(R.id.team_2_result)?.text = fixture.teamTwo.numberOfGoals.toString()
        view?.findViewById<TextView>(R.id.team_2_name)?.text = fixture.teamTwo.name
        view?.findViewById<TextView>(R.id.team_1_add_player_header)?.text = fixture.teamOne.name
        view?.findViewById<TextView>(R.id.team_2_add_player_header)?.text = fixture.teamTwo.name
        // Sets the start/end button label from the current status before its click handler is
        // attached below.
        this.setupGameBtn()


        view?.findViewById<Button>(R.id.team_1_add_player_btn)?.setOnClickListener {
            presentAddFriendDialog(true)
        }
        view?.findViewById<Button>(R.id.team_2_add_player_btn)?.setOnClickListener {
            presentAddFriendDialog(false)
        }

        // The click asks for confirmation only in the not-started and started states. In any other
        // state setupGameBtn has already hidden the button.
        view?.findViewById<Button>(R.id.start_game_btn)?.setOnClickListener {
            if (GameStatus.getStatus(fixture) == GameStatus.notStarted){
                presentConfirmationDialog("Confirmation", "Are you sure you want to start the game?")
            }else if (GameStatus.getStatus(fixture) == GameStatus.started) {
                presentConfirmationDialog("Confirmation", "Are you sure you want to end the game?")
            }
        }
    }

    /**
     * Maps the fixture status to the button: "Start Game" before kick-off, "End Game" while
     * running, and hidden for every other status.
     */
    private fun setupGameBtn(){
        val startGameBtn =  view?.findViewById<Button>(R.id.start_game_btn)
        if (GameStatus.getStatus(fixture) == GameStatus.notStarted){
            startGameBtn?.text = "Start Game"
        }else if (GameStatus.getStatus(fixture) == GameStatus.started) {
            startGameBtn?.text = "End Game"
        }else{
            startGameBtn?.visibility = View.GONE
            }
    }

    /**
     * The Yes handler applies the change only while online. It overwrites fixture.status before
     * computing the finished/started flags for startGame, so the flags describe the new status.
     * The button and both rosters are then redrawn, which lets the adapters pick up the new
     * started state.
     */
    private fun presentConfirmationDialog(title: String, msg: String){
        AlertDialogCreator.makeAlertDialog(
            activity,
            title,
            msg,
            "Yes",
            "Cancel",
            object : CompletionHandlerAlert {
                override fun onPositiveButtonPressed() {
                    if (context?.let { it.isNetworkAvailable() } == true) {
                        if (GameStatus.getStatus(fixture) == GameStatus.notStarted){
                            fixture.status = 1
                            viewModel.startGame(fixture._id, league.id, GameStatus.getStatus(fixture)  == GameStatus.finished, GameStatus.getStatus(fixture) == GameStatus.started, this@RefereeFragment)
                        }else if (GameStatus.getStatus(fixture) == GameStatus.started) {
                            fixture.status = 4
                            viewModel.startGame(fixture._id, league.id, GameStatus.getStatus(fixture) == GameStatus.finished, GameStatus.getStatus(fixture) == GameStatus.started, this@RefereeFragment)                                  }
                        // Runs even if the status matched neither branch, in which case it only
                        // redraws the current state.
                        setupGameBtn()
                        setupTeam1PlayerList()
                        setupTeam2PlayerList()
                    }
                }

                override fun onNegativeButtonPressed() {
                    // do nothing
                }
            },
            true
        )

    }

    /**
     * No dialog appears once the game is finished. The picked player is sent as a new
     * FixturePlayer carrying the team's name and the player's name, with the other string fields
     * blank and a zero count. The result comes back through onAddPlayersResponse or
     * onAddPlayersError.
     */
    private fun presentAddFriendDialog(isTeam1: Boolean){
        if (GameStatus.getStatus(fixture)  != GameStatus.finished ) {
            AlertDialogCreator.makeAlertDialogForAddTeam(
                    activity,
                    true,
                    object : CompletionHandlerAddFriend {
                        override fun handleAddFriend(player: Player) {

                            if (isTeam1) {
                                if (context?.let { it.isNetworkAvailable() } == true)
                                    viewModel.addFixturePlayer(
                                            fixture.teamOne.id,
                                            true,
                                            FixturePlayer(
                                                    "", fixture.teamOne.name, "", player.name, 0
                                            ), this@RefereeFragment
                                    )
                            }else{
                                if (context?.let { it.isNetworkAvailable() } == true)
                                    viewModel.addFixturePlayer(
                                            fixture.teamTwo.id,
                                            false,
                                            FixturePlayer(
                                                    "", fixture.teamTwo.name, "", player.name, 0
                                            ), this@RefereeFragment
                                    )
                            }


                        }

                        override fun handleCancel() {
                            // Hides the keyboard 500 ms after the add dialog is cancelled, if the
                            // screen is still shown then.
                            val handler = Handler()
                            handler.postDelayed({
                                view?.let { hideKeyboard(it) }
                            }, 500)
                        }
                    }
            )
        }
    }

    /**
     * Uses the view's window token to close the soft keyboard. It needs an attached context.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager =
                this.context?.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Builds a fresh layout manager and adapter on every call instead of notifying an existing
     * adapter. The flags given are whether the list has players, whether the game is running, and
     * whether the league's game is basketball. This mirrors setupTeam1PlayerList for team two.
     */
    private fun setupTeam2PlayerList() {
        val layoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.team_2_player_list)?.layoutManager = layoutManager

        val teamAdapter = FixturePlayersAdapter(
                fixture.teamTwo.name,
                team2list,
                this,
                team2list.isNotEmpty(),
                GameStatus.getStatus(fixture) == GameStatus.started,
                requireActivity(),
                league.game.isBasketball
        )

        view?.findViewById<RecyclerView>(R.id.team_2_player_list)?.adapter = teamAdapter
    }

    private fun setupTeam1PlayerList() {
        val layoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.team_1_player_list)?.layoutManager = layoutManager

        val teamAdapter = FixturePlayersAdapter(
                fixture.teamOne.name,
                team1list,
                this,
                team1list.isNotEmpty(),
                GameStatus.getStatus(fixture) == GameStatus.started,
                requireActivity(),
                league.game.isBasketball
        )

        view?.findViewById<RecyclerView>(R.id.team_1_player_list)?.adapter = teamAdapter
    }

    /**
     * A player whose team name equals team one's name counts for team one, and every other name
     * counts for team two. Order per goal: bump the local count, refresh the label, append a
     * timestamped Goals entry, then send the scorer map. For example, a score of 2 shows 3 right
     * away, before the server call.
     */
    override fun onGoalScore(teamName: String, player: FixturePlayer) {
        if (context?.let { it.isNetworkAvailable() } == true) {
            if (fixture.teamOne.name == teamName) {
                fixture.teamOne.numberOfGoals++
                view?.findViewById<TextView>(R.id.team_1_result)?.text =
                        fixture.teamOne.numberOfGoals.toString()
                addRemoveGoal(player, true, true)
                viewModel.addFixturePlayerGoal(
                        fixture._id,
                        fixture._id,
                        teamScorerHashMap(fixture.teamOne.id, player, true),
                )

            } else {
                fixture.teamTwo.numberOfGoals++
                view?.findViewById<TextView>(R.id.team_2_result)?.text =
                        fixture.teamTwo.numberOfGoals.toString()
                addRemoveGoal(player, false, true)
                viewModel.addFixturePlayerGoal(
                        fixture._id,
                        fixture._id,
                        teamScorerHashMap(fixture.teamTwo.id, player, false),

                )
            }
        }
    }

    /**
     * Produces the two-key payload, teamId and playerId, that is sent for both adding and removing
     * a goal.
     */
    private fun teamScorerHashMap(teamId: String, player: FixturePlayer, isTeam1: Boolean  ) : Map<String, Any>{
        return hashMapOf("teamId" to teamId, "playerId" to player.playerId)
    }

    /**
     * Builds a TeamScorer from the player's id, name, image and goal count. It appends the scorer
     * to that team only when isFound is false, and returns the scorer's map in either case.
     */
    private fun addGoalScore(player: FixturePlayer, isFound: Boolean, isTeam1: Boolean ) : Map<String, Any?>{
        val teamScorer = TeamScorer(player.playerId, player.playerName, player.playerImg, player.goals)
        val teamScorerMap = teamScorer.toMap()
        if (isTeam1 && !isFound ){
            val scorers = fixture.teamOne as MutableList<TeamScorer>
            scorers.add(teamScorer)
            fixture.team1Scorer = scorers
        }else if (!isTeam1 && !isFound){
            val scorers = fixture.teamTwo as MutableList<TeamScorer>
            scorers.add(teamScorer)
            fixture.team2Scorer = scorers
        }
        return teamScorerMap
    }

    /**
     * Edits the chosen team's goals list in place, so that list must be mutable at runtime. Adding
     * stamps the goal with the current time in milliseconds. Removing deletes the first goal in
     * list order whose playerId matches, which requires at least one such goal to exist.
     */
    private fun addRemoveGoal(
            player: FixturePlayer,
            isTeam1: Boolean,
            isAdd: Boolean
    ){
        val goal = Goals(player.playerId, Calendar.getInstance().timeInMillis)
        val goalMap = goal.toMap()
        if (isTeam1){
            val goals = fixture.teamOne.goals as MutableList<Goals>
            if (isAdd) (goals.add(goal))
            else {
                // If a player has goals at, say, 10 and 40 ms in that order, removal drops the one
                // at 10.
                val goalFound = goals.filter { it.playerId == player.playerId }
                goals.remove(goalFound[0])
            }
            fixture.teamOne.goals = goals
        }else{
            val goals = fixture.teamTwo.goals as MutableList<Goals>
            if (isAdd) (goals.add(goal))
            else {
                val goalFound = goals.filter { it.playerId == player.playerId }
                goals.remove(goalFound[0])
            }
            fixture.teamTwo.goals = goals
        }
    }

    /**
     * Mirrors onGoalScore, using the same team-name match: it decrements the local count,
     * refreshes the label, removes one of the player's goals, then asks the ViewModel to remove it
     * remotely.
     */
    override fun onGoalRemove(teamName: String, player: FixturePlayer) {
        if (context?.let { it.isNetworkAvailable() } == true) {
            if (fixture.teamOne.name == teamName) {
                fixture.teamOne.numberOfGoals--
                view?.findViewById<TextView>(R.id.team_1_result)?.text = fixture.teamOne.numberOfGoals.toString()
                addRemoveGoal(player, true, false)
                viewModel.removeFixturePlayergoal(fixture._id,player,teamScorerHashMap(fixture.teamOne.id, player, true))
            } else {
                fixture.teamTwo.numberOfGoals--
                view?.findViewById<TextView>(R.id.team_2_result)?.text = fixture.teamTwo.numberOfGoals.toString()
                addRemoveGoal(player, false, false)
                viewModel.removeFixturePlayergoal(fixture._id,player,teamScorerHashMap(fixture.teamTwo.id, player, false))
            }
        }
    }

    /**
     * The delivered list replaces the field and must be mutable at runtime, because later
     * additions append to it.
     */
    override fun onTeamPlayersResponse(isTeam1: Boolean, players: List<FixturePlayer>) {
        if (isTeam1) {
            team1list = players as MutableList<FixturePlayer>
            setupTeam1PlayerList()
        } else {
            team2list = players as MutableList<FixturePlayer>
            setupTeam2PlayerList()
        }
    }

    /**
     * Appends to the current list and rebuilds the adapter. If the initial roster fetch for that
     * team answers afterwards, its list replaces this one.
     */
    override fun onAddPlayersResponse(isTeam1: Boolean, player: FixturePlayer) {
        if (isTeam1) {
            team1list.add(player)
            setupTeam1PlayerList()
        } else {
            team2list.add(player)
            setupTeam2PlayerList()
        }
    }

    /**
     * Shows the server message in a dismissable alert with only an "Ok" button and no handler. The
     * roster is left unchanged.
     */
    override fun onAddPlayersError(isTeam1: Boolean, msg: String) {
        AlertDialogCreator.makeAlertDialog(
                activity,
                "Error",
                msg,
                "Ok",
                null,
                null,
                true
        )
    }

    override fun onGameStatusResponse(isStatusChange: Boolean) {
    }
}
