/*
 * Builds one set of repositories, data transforms and use cases when the factory is constructed,
 * and hands the matching subset to whichever view model a ViewModelProvider asks for. Repositories
 * feed transforms and use cases, and use cases feed the view models. All view models created by
 * the same factory instance share these repository and use case objects, while a second factory
 * builds its own separate set. The create method picks the view model by class and returns it
 * through an unchecked cast to the requested type.
 */
package com.fenlator.JustPlay.features.competition.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenlator.JustPlay.features.competition.data.CompetitionRepositoryImpl
import com.fenlator.JustPlay.features.competition.data.RefereeRepositoryImpl
import com.fenlator.JustPlay.features.competition.data.UserRepositoryImpl
import com.fenlator.JustPlay.features.competition.data.transform.LeagueFixturesTransform
import com.fenlator.JustPlay.features.competition.data.transform.LeagueStandingsTransform
import com.fenlator.JustPlay.features.competition.data.transform.LeagueTopScorerTransform
import com.fenlator.JustPlay.features.competition.data.transform.LeagueTransform
import com.fenlator.JustPlay.features.competition.data.transform.PlayersTransform
import com.fenlator.JustPlay.features.competition.domain.repository.CompetitionsRepository
import com.fenlator.JustPlay.features.competition.domain.repository.RefereeRepository
import com.fenlator.JustPlay.features.competition.domain.repository.UserRepository
import com.fenlator.JustPlay.features.competition.domain.usecase.AddFixturePlayerGoalUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.AddFixturePlayerGoalUseCaseImpl
import com.fenlator.JustPlay.features.competition.domain.usecase.AddFixturePlayerUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.AddFixturePlayerUseCaseImpl
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionFixturesUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionFixturesUseCaseImpl
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionResultsUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionResultsUseCaseImpl
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionStandingsUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionStandingsUseCaseImpl
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionTopScorerUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionTopScorerUseCaseImpl
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionsUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionsUseCaseImpl
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchFixturePlayersUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchFixturePlayersUseCaseImpl
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchUserRefereeInfoUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchUserRefereeInfoUseCaseImpl
import com.fenlator.JustPlay.features.competition.domain.usecase.RemoveFixturePlayerGoalUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.RemoveFixturePlayerGoalUseCaseImpl
import com.fenlator.JustPlay.features.competition.domain.usecase.StartGameUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.StartGameUseCaseImpl
import com.fenlator.JustPlay.features.competition.view.competition.CompetitionViewModel
import com.fenlator.JustPlay.features.competition.view.gameDetail.GameDetailViewModel
import com.fenlator.JustPlay.features.competition.view.home.CompetitionsHomeViewModel
import com.fenlator.JustPlay.features.competition.view.referee.RefereeViewModel
import com.fenlator.JustPlay.features.competition.view.sellingPlan.SellingPlanViewModel

/**
 * Kotlin runs property initializers from top to bottom, so the repositories and transforms must
 * stay declared above the use cases that receive them; moving a use case above its dependency
 * would pass it null.
 */
class ViewModelProviderFactory: ViewModelProvider.Factory {

    /**
     * Each repository is created once per factory and shared by every use case below that takes
     * it, for example competitionsRepository backs four fetch use cases.
     */
    private val competitionsRepository: CompetitionsRepository = CompetitionRepositoryImpl()
    private val userRepository: UserRepository = UserRepositoryImpl()
    private val refereeRepository: RefereeRepository = RefereeRepositoryImpl()

    private val leagueTransformer = LeagueTransform()
    /**
     * This one fixtures transform is shared by both the fixtures use case and the results use
     * case.
     */
    private val leagueDataTransformer = LeagueFixturesTransform()
    private val leagueStandingsTransform = LeagueStandingsTransform()
    private val leagueTopScorerTransform = LeagueTopScorerTransform()

    private val playersTransform = PlayersTransform()

    /**
     * Every use case is built eagerly with the factory, even if the view model that needs it is
     * never requested.
     */
    private val fetchCompetitionsUseCase: FetchCompetitionsUseCase = FetchCompetitionsUseCaseImpl(competitionsRepository, leagueTransformer)
    private val fetchCompetitionsFixturesUseCase: FetchCompetitionFixturesUseCase = FetchCompetitionFixturesUseCaseImpl(competitionsRepository, leagueDataTransformer)
    private val fetchCompetitionStandingsUseCase: FetchCompetitionStandingsUseCase = FetchCompetitionStandingsUseCaseImpl(competitionsRepository, leagueStandingsTransform)
    private val fetchCompetitionTopScorerUseCase: FetchCompetitionTopScorerUseCase = FetchCompetitionTopScorerUseCaseImpl(competitionsRepository, leagueTopScorerTransform)
    private val fetchCompetitionResultsUseCase: FetchCompetitionResultsUseCase = FetchCompetitionResultsUseCaseImpl(competitionsRepository, leagueDataTransformer)
    /**
     * This use case takes only the user repository and no transform.
     */
    private val fetchUserRefereeInfoUseCase: FetchUserRefereeInfoUseCase = FetchUserRefereeInfoUseCaseImpl(userRepository)

    /**
     * All five referee use cases share refereeRepository; only the fetch one also converts its
     * data, through playersTransform.
     */
    private val fetchFixturePlayersUseCase: FetchFixturePlayersUseCase = FetchFixturePlayersUseCaseImpl(refereeRepository, playersTransform)
    private val addFixturePlayersUseCase: AddFixturePlayerUseCase = AddFixturePlayerUseCaseImpl(refereeRepository)
    private val addFixturePlayerGoalUseCase: AddFixturePlayerGoalUseCase = AddFixturePlayerGoalUseCaseImpl(refereeRepository)
    private val removeFixturePlayerGoalUseCase: RemoveFixturePlayerGoalUseCase = RemoveFixturePlayerGoalUseCaseImpl(refereeRepository)
    private val startGameUseCase: StartGameUseCase = StartGameUseCaseImpl(refereeRepository)


    /**
     * Branches are tested in order and the first one where modelClass is the same as, or a
     * supertype of, the candidate class wins, so asking for ViewModel itself would return a
     * CompetitionsHomeViewModel. Any class that matches no branch ends in
     * IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
       return when {
           modelClass.isAssignableFrom(CompetitionsHomeViewModel::class.java) -> {
               CompetitionsHomeViewModel(fetchCompetitionsUseCase) as T
           }
           modelClass.isAssignableFrom(CompetitionViewModel::class.java) -> {
               // The four use cases are passed positionally, so their order has to follow the
               // CompetitionViewModel constructor.
               CompetitionViewModel(fetchCompetitionsFixturesUseCase, fetchCompetitionStandingsUseCase, fetchCompetitionResultsUseCase, fetchCompetitionTopScorerUseCase) as T
           }
           modelClass.isAssignableFrom(GameDetailViewModel::class.java) -> {
               GameDetailViewModel(fetchUserRefereeInfoUseCase) as T
           }

           modelClass.isAssignableFrom(RefereeViewModel::class.java) -> {
               RefereeViewModel(fetchFixturePlayersUseCase, addFixturePlayersUseCase, addFixturePlayerGoalUseCase, removeFixturePlayerGoalUseCase, startGameUseCase) as T
           }

           modelClass.isAssignableFrom(SellingPlanViewModel::class.java) -> {
               // SellingPlanViewModel is created with no dependencies from this factory.
               SellingPlanViewModel() as T
           }
           else -> throw IllegalArgumentException("Unknown class name")
       }
    }
}
