/*
 * Shows one League taken from the host activity's intent: its image, text fields, an optional
 * find-player link, an optional location with a Google map, and the enabled instructions.
 * onViewCreated runs initData and then setupView, which fills every section from the lateinit
 * league. The join button's label and enabled state come from updateJoinBtn, where the navigation
 * argument isRegisterd wins over the caller's flag. setupView stores a parsed point and a marker
 * title in fields that onMapReady later reads to place the camera and the marker.
 */
package com.fenlator.JustPlay.features.competition.view.selling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.fenlator.JustPlay.AppDataSingleton
import com.fenlator.JustPlay.PickUp.CurrentUserDataCache
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.TextViewPlus
import com.fenlator.JustPlay.features.competition.domain.models.Instructions
import com.fenlator.JustPlay.features.competition.domain.models.League

class SellingLeagueFragment :Fragment() , OnMapReadyCallback {

    /**
     * Set in initData from the intent's "LEAGUE" extra; read by the menu, setupView and the join
     * button's navigation.
     */
    private lateinit var league: League
    private val args: SellingLeagueFragmentArgs by navArgs()

    companion object {
        fun newInstance() = SellingLeagueFragment()
    }

    /**
     * Read once when the fragment is constructed; setupView uses its currentUser uid to check
     * league membership.
     */
    val currentUser: CurrentUserDataCache = AppDataSingleton.getAppData().currentUserDataCache

    /**
     * Parsed in setupView from the location's coordinate strings; it stays null when either fails
     * to parse, and onMapReady then moves no camera and adds no marker.
     */
    private var point:LatLng? = null

    var markerTitle =  "";

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_selling_league, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: setupView dereferences league, which initData assigns.
        initData()
        setupView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val inviteMenuItem = menu.findItem(R.id.invite_frnd)
        // The invite item is shown only when the league's type equals 1; for any other value it is
        // hidden.
        inviteMenuItem.isVisible = league.type == 1
    }

    private fun setupView() {
        // Only the first image is loaded, and the image view is made visible only when the list
        // holds at least one entry.
        if (!league.images.isNullOrEmpty()) {
            Glide.with(requireContext())
                .load(league.images!![0])
                .into(requireView().findViewById<ImageView>(R.id.competition_image))
            requireView().findViewById<ImageView>(R.id.competition_image).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.competition_name).text = league.name
        requireView().findViewById<TextView>(R.id.competition_description).text = league.summary
        requireView().findViewById<TextView>(R.id.field_location).text = league.locationName
        requireView().findViewById<TextView>(R.id.date).text = league.date
        requireView().findViewById<TextView>(R.id.time).text = league.time
        requireView().findViewById<TextView>(R.id.duration).text = league.duration

        if (currentUser.currentUser != null) {
            // The membership result is passed only as the fallback flag; updateJoinBtn still
            // prefers args.isRegisterd when it can be read.
            this.updateJoinBtn(league.users.contains(currentUser.currentUser!!.uid), false)
        }

        league.findPlayer.let { findPlayer ->
            if (findPlayer.url.isNotEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.findPlayerView).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.find_player_title).text = findPlayer.title
                requireView().findViewById<TextView>(R.id.find_player_desc).text = findPlayer.description
                requireView().findViewById<TextView>(R.id.find_player_open).setOnClickListener {
                    val action =
                        SellingLeagueFragmentDirections.actionSellingPlanFragmentToTermsFragment(
                            findPlayer.url,
                            false,
                            findPlayer.title
                        )
                    findNavController().navigate(action)
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.findPlayerView).visibility =
                    View.GONE
            }
        }

        league.location.let {
            // Both strings only need to be non-empty to show the section; they are parsed
            // separately below, so lat "12.5" with lng "x" shows the texts and the map, but point
            // becomes null.
            if (it.coordinates.lat.isNotEmpty() && it.coordinates.lng.isNotEmpty()) {
                // onMapReady reads point and markerTitle, which are assigned further down in this
                // block.
                configureMap()
                requireView().findViewById<ConstraintLayout>(R.id.locationInfoSection).visibility =
                    View.VISIBLE
                requireView().findViewById<TextViewPlus>(R.id.locationTitle).text = it.title
                requireView().findViewById<TextViewPlus>(R.id.locationInfo).text = it.description
                requireView().findViewById<TextViewPlus>(R.id.locationAddress).text = it.address.title

                this.point = if (it.coordinates.lat.toDoubleOrNull() != null && it.coordinates.lng.toDoubleOrNull() != null) {
                    LatLng(it.coordinates.lat.toDouble(), it.coordinates.lng.toDouble())
                } else{
                    null
                }

                this.markerTitle = it.title
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.locationInfoSection).visibility =
                    View.GONE
            }
        }

        league.instructions.let{
            // Null or empty hides the list here; updateInstructionsView can still hide it when no
            // entry is enabled.
            if (it.isNullOrEmpty()){
                requireView().findViewById<RecyclerView>(R.id.inst_list).visibility =View.GONE
            }else{
                requireView().findViewById<RecyclerView>(R.id.inst_list).visibility =View.VISIBLE
                this.updateInstructionsView(it)
            }
        }

        // A disabled button gets no clicks, so this navigation to the plan screen only happens
        // while the user is shown as not registered.
        requireView().findViewById<TextView>(R.id.joinButton).setOnClickListener {
            val action =
                SellingLeagueFragmentDirections.actionSellingFragmentToSellingPlanFragment(league)
            findNavController().navigate(action)
        }
    }

    private fun configureMap() {
        // The map is a child fragment of this layout; getMapAsync hands the ready map to
        // onMapReady on this fragment.
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapFromGoogle) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
    }

    private fun initData() {
        // The league comes from the host activity's intent rather than from the navigation args.
        league =
            activity?.intent?.extras?.getSerializable("LEAGUE") as League
        // Exceptions from reading args.isRegisterd here, or escaping updateJoinBtn, are ignored;
        // setupView updates the button again when a user is signed in.
        try {
            this.updateJoinBtn(args.isRegisterd,true)
        }catch (err:Exception){

        }
    }

    // Navigation args take precedence; the given flag is used when they are unavailable.
    private fun updateJoinBtn(isRegi:Boolean,isApi:Boolean){
        // If anything in this block throws, such as reading args, the catch repeats the same
        // update using only isRegi.
        try {
            var isRegis = isRegi
            if (args != null){
                isRegis = args.isRegisterd
            }

            // Registered disables the button and labels it "Registered"; otherwise it stays
            // enabled as "Join League".
            requireView().findViewById<TextView>(R.id.joinButton).isEnabled = !(isRegis)
            if (isRegis) {
                requireView().findViewById<TextView>(R.id.joinButton).text = "Registered"
            } else {
                requireView().findViewById<TextView>(R.id.joinButton).text = "Join League"
            }
        }catch (err:Exception){
            requireView().findViewById<TextView>(R.id.joinButton).isEnabled = !(isRegi)
            if (isRegi) {
                requireView().findViewById<TextView>(R.id.joinButton).text = "Registered"
            } else {
                requireView().findViewById<TextView>(R.id.joinButton).text = "Join League"
            }
        }
    }


    private fun updateInstructionsView(instructionsInfoSections: List<Instructions>) {

        var aLayoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.inst_list)?.layoutManager = aLayoutManager

        // Only entries whose status is exactly "enabled" are shown; for example, three
        // instructions with one marked "disabled" give an adapter of two rows.
        val data = instructionsInfoSections.filter { it.status  ==  "enabled"}
        if (data.isNotEmpty()){
            requireView().findViewById<RecyclerView>(R.id.inst_list)?.adapter = SellingInstructionAdapter(data)
            requireView().findViewById<RecyclerView>(R.id.inst_list).visibility =View.VISIBLE
        }else{
            requireView().findViewById<RecyclerView>(R.id.inst_list).visibility =View.GONE
        }

    }

    override fun onMapReady(map: GoogleMap) {

        // These defaults are used when shouldZoomIn is false: a normal map at zoom 11, with no
        // bearing and no tilt.
        var zoom = 11f
        var bearing = 0f
        var tilt = 0f
        // shouldZoomIn returns a constant false, so the hybrid map at zoom 16 with a 45° tilt is
        // never chosen.
        if (shouldZoomIn()){
            map.mapType = GoogleMap.MAP_TYPE_HYBRID
             zoom = 16f
             bearing = 0f
             tilt = 45f

        }else{
            map.mapType = GoogleMap.MAP_TYPE_NORMAL
        }

        if (this.point !=null) {
            val cameraPosition = CameraPosition.builder().target(this.point!!).zoom(zoom).bearing(bearing).tilt(tilt).build()
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

            // addMarker may return null, hence the safe call; the info window opens with
            // markerTitle as its title.
            map.addMarker(
                MarkerOptions()
                    .position(this.point!!)
                    .title(this.markerTitle)
            )?.showInfoWindow()
        }
    }

    private fun shouldZoomIn(): Boolean {
        return false
    }


}
