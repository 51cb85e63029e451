/*
 * Hosts a navigation graph, reading a League from the launching Intent in onCreate and binding the
 * action bar to the NavController so titles and the Up arrow follow the current destination. The
 * terms destination takes its title from its own arguments, and Up from sellingLeagueFragment
 * closes the activity. The invite menu item fetches a short share link for the league on an IO
 * thread before handing a message to ShareableController.
 */
package com.fenlator.JustPlay.features.competition.view.selling

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController

import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.ShareableController
import com.fenlator.JustPlay.features.competition.domain.models.League
import com.fenlator.JustPlay.isNetworkAvailable
import com.fenlator.JustPlay.network.NetworkModule

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SellingActivity : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    lateinit var league: League

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selling)
        // The fixed title may be replaced by destination labels once setupNavigation binds the
        // action bar.
        initData()
        supportActionBar?.title = "Competitions"
        setupNavigation()
    }

    private fun setupNavigation() {
        // This listener is added before the action bar is bound, so the label is already set when
        // the title is shown.
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHost.navController
        navController.addOnDestinationChangedListener { _, destination ,args->
            if(destination.id == R.id.termsFragment){
                destination.label = setupTermsTitle(args)
            }
        }
        // Built with no top-level destination ids, so the Up arrow is shown on every destination,
        // including the first one.
        appBarConfiguration = AppBarConfiguration.Builder()
            .setFallbackOnNavigateUpListener {
                super.onSupportNavigateUp()
            }
            .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    private fun setupTermsTitle(args: Bundle?): String {
        val title = args?.get("title") as String
        var titleString = title
        // A blank title such as "" or "  " falls back to the default text; any other value, for
        // example "Rules", is used unchanged.
        if (title.isBlank()){
            titleString = "Terms & Condition"
        }
        return titleString
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // At this destination Up closes the whole activity; elsewhere the controller pops its back
        // stack, and super handles the case where there is nothing to pop.
        if(navController.currentDestination?.id == R.id.sellingLeagueFragment){
            finish()
        }
        return navController.navigateUp()
                || super.onSupportNavigateUp()
    }

    private fun initData() {
        // The launching Intent must carry a League under the "LEAGUE" key, because the non-null
        // cast throws if it is absent.
        league = intent?.extras?.getSerializable("LEAGUE") as League
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.toolbar_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.invite_frnd -> {
                // Without a network the tap is still consumed by returning true, but no request is
                // made.
                if(this.isNetworkAvailable()) {
                    // The item stays disabled until the request finishes, so repeated taps cannot
                    // start overlapping requests; it is re-enabled on the main thread whether or
                    // not anything was shared.
                    item.isEnabled = false
                    CoroutineScope(Dispatchers.IO).launch {
                        // An IOException becomes null, which the success check below treats as a
                        // failed request, so nothing is shared.
                        val result = try { NetworkModule.provideRetrofitClientService().getShortShareUrl(league.id) } catch (e: IOException) { null }
                        withContext(Dispatchers.Main) {
                            if (result?.isSuccessful == true) {
                                val link = result.body()?.data
                                ShareableController.shareLeagueUrl(
                                    "Want to join ${league.description} ?Use this link to join the league ${link}",
                                    this@SellingActivity)
                            }
                            item.isEnabled = true
                        }
                    }
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

}
