package com.fenlator.JustPlay.features.competition.view.competition

import android.os.Bundle
import android.view.Menu

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController

import com.fenlator.JustPlay.R

/**
 * Hosts the competition screens of the league in the "LEAGUE" extra, which the fragments read
 * from this activity's intent.
 */
class CompetitionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_competition)
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        setupActionBarWithNavController(navHost.navController, AppBarConfiguration.Builder().build())
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // Going up from the first screen closes the activity.
        if (navController.currentDestination?.id == navController.graph.startDestination) {
            finish()
        }
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    /**
     * The fragments hide the menu's invite item, so the menu must be there.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }
}
