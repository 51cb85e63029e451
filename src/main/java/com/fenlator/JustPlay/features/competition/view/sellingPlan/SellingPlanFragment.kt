/*
 * Shows the purchase screen for the league passed in through navigation arguments: its image,
 * name, description, a list of pricing plans, a terms checkbox, a notes field and a promo-code
 * field. The pay button's enabled and selected states come from three things: whether a user is
 * logged in, whether the terms checkbox is shown and ticked, and whether a plan is chosen.
 * setupView, the checkbox listener and onSelectedBtnClick each recompute them. Tapping pay builds
 * a request map for the view model, whose paymentUrl reply opens WebView through resultLauncher. A
 * successful result then navigates on. Promo codes are checked through validCoupon, and the
 * returned couponId is kept and sent with the payment.
 */
package com.fenlator.JustPlay.features.competition.view.sellingPlan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenlator.JustPlay.AlertDialogCreator
import com.fenlator.JustPlay.AppDataSingleton
import com.fenlator.JustPlay.CompletionHandlerAlert
import com.fenlator.JustPlay.PickUp.AppUser
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.TextViewPlus
import com.fenlator.JustPlay.WebView
import com.fenlator.JustPlay.features.competition.domain.models.League
import com.fenlator.JustPlay.features.competition.domain.models.Pricing
import com.fenlator.JustPlay.features.competition.view.ViewModelProviderFactory
import com.fenlator.JustPlay.isNetworkAvailable

/**
 * Acts as the adapter's click listener, so plan taps reach onSelectedBtnClick.
 */
class SellingPlanFragment : Fragment(), SellingPlanAdapter.Companion.SelectedBtnClickListener {

    /**
     * Registered in onAttach because registerForActivityResult must be called before the fragment
     * is created. It is launched only from the paymentUrl observer.
     */
    private lateinit var resultLauncher:ActivityResultLauncher<Intent>
    private lateinit var viewModelFactory: ViewModelProviderFactory
    private lateinit var viewModel: SellingPlanViewModel
    private val args by navArgs<SellingPlanFragmentArgs>()
    /**
     * Filled by intiData from the navigation args. While it is null, setupView skips all league
     * content and every button listener.
     */
    private var league: League? = null
    /**
     * The chosen plan, whose _id is sent as planId. It stays null until setupView defaults it to
     * the first plan or the adapter reports a tap.
     */
    private var pricing:Pricing? = null
    /**
     * Adapter row of the chosen plan. It is handed to a new adapter when the view is rebuilt, so
     * the same row stays checked.
     */
    private var lastPos = 0

    /**
     * Empty means no coupon is applied. It is set from a successful validCoupon reply, cleared by
     * the remove button, and added to the payment request only when not blank.
     */
    private var couponId:String = ""

    companion object {


        fun newInstance() = SellingPlanFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only RESULT_OK with a true isSucess extra navigates. Any other result leaves the user on
        // this screen. The extra key must match what WebView puts into its result.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent: Intent? = result.data

                // This is null when the result carries no data intent, and the == true check below
                // treats that null as false.
                val isSucess = intent?.getBooleanExtra("isSucess",false)

                if (isSucess == true){
                    val action=SellingPlanFragmentDirections.actionThirdFragmentToFirstFragment(isSucess)
                    findNavController().navigate(action)
                }
            }
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // A new factory is built each time, but ViewModelProvider hands back the existing view
        // model for this fragment, so its LiveData outlives view rebuilds.
        viewModelFactory= ViewModelProviderFactory()

        viewModel = ViewModelProvider(this,viewModelFactory)[SellingPlanViewModel::class.java]

        return inflater.inflate(R.layout.fragment_selling_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // intiData must run first, because setupView reads league.
        intiData()
        setupView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onPrepareOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hides the invite item of the host's menu while this screen is shown.
        menu.findItem(R.id.invite_frnd).isVisible = false
    }

    private fun setupView(){

        league?.let {
            // Only the first image is loaded. With no images, the image view keeps its layout
            // visibility.
            if (!it.images.isNullOrEmpty()) {
                Glide.with(requireContext())
                    .load(it.images[0])
                    .into(requireView().findViewById<ImageView>(R.id.competition_image))
                requireView().findViewById<ImageView>(R.id.competition_image).visibility = View.VISIBLE
            }

            requireView().findViewById<TextView>(R.id.competition_name).text = it.name
            requireView().findViewById<TextView>(R.id.competition_description).text = it.description
            val linearLayoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.fixtures_list)?.layoutManager =
                linearLayoutManager

            // On first setup, the first plan becomes the default choice. On a rebuild, pricing is
            // already set, so the adapter is told which row to check. For example, if the user had
            // picked row 2, lastCheckedPosition becomes 2.
            if (it.pricing.isNotEmpty()){
                val mAdapter = SellingPlanAdapter(it.pricing,this)
                if (pricing == null) {
                    pricing = it.pricing[0]
                }else{
                    mAdapter.lastCheckedPosition = lastPos
                }
                requireView().findViewById<RecyclerView>(R.id.fixtures_list)?.adapter = mAdapter
                requireView().findViewById<RecyclerView>(R.id.fixtures_list).visibility = View.VISIBLE
            }else{
                requireView().findViewById<RecyclerView>(R.id.fixtures_list).visibility = View.GONE
            }


            // Html.fromHtml renders the markup held in the string resource, so the terms text can
            // carry formatting.
            val textViewString = resources.getString(R.string.terms_and_condition_txt)
            requireView().findViewById<TextViewPlus>(R.id.txt_terms_condition).text =
                Html.fromHtml(textViewString)

            // Opens the terms screen with this league's terms URL and the fixed arguments false
            // and "".
            requireView().findViewById<TextViewPlus>(R.id.txt_terms_condition).setOnClickListener { _ ->
                findNavController().navigate(SellingPlanFragmentDirections.actionSellingPlanFragmentToTermsFragment(it.termsAndConditionUrl, false, ""))

            }


            // Pay starts unselected. The login and terms checks below and the listeners decide
            // whether it turns selected.
            requireView().findViewById<TextView>(R.id.payBtn).isSelected = false

            // Pay is enabled and selected only while the box is ticked and a plan is chosen.
            // Unticking clears both states.
            requireView().findViewById<CheckBox>(R.id.checkbox_terms).setOnCheckedChangeListener{ compoundButton, isChecked ->
                if (isChecked && pricing != null){
                    requireView().findViewById<TextView>(R.id.payBtn).isEnabled = true
                    requireView().findViewById<TextView>(R.id.payBtn).isSelected = true
                }else{
                    requireView().findViewById<TextView>(R.id.payBtn).isEnabled = false
                    requireView().findViewById<TextView>(R.id.payBtn).isSelected = false
                }
            }


            requireView().findViewById<TextView>(R.id.payBtn).setOnClickListener { _ ->
               if ( requireView().findViewById<TextView>(R.id.payBtn).isSelected){

                   // When offline, a dialog opens whose positive button clicks pay again,
                   // rerunning this whole handler with a fresh network check.
                   if (context?.let { context -> context.isNetworkAvailable() } == true) {

                       // Request body: leagueId, couponId only when one is applied, planId, and a
                       // nested userDetails map.
                       var map:HashMap<String,Any> = HashMap()
                       map["leagueId"] = it.id
                       if (couponId.isNotBlank()) {
                           map["couponId"] = couponId
                       }

                       // Pay is only selected with a plan chosen on the paths shown, so pricing is
                       // expected to be set here.
                       map["planId"] = pricing?._id.toString()
                       val userDetails  = HashMap<String,String>()

                       // The login check further down keeps pay disabled when no user is cached,
                       // so a user is expected here.
                       val currentUser: AppUser = AppDataSingleton.getAppData().currentUserDataCache.currentUser



                       userDetails["name"] = currentUser.name
                       userDetails["firebaseId"] = currentUser.uid
                       // Email is sent only when present and not blank. Name and uid are always
                       // sent.
                       if (!currentUser.email.isNullOrBlank()) {
                           userDetails["email"] = currentUser.email.toString()
                       }
                       // Notes are sent exactly as typed and may be empty.
                       userDetails["notes"] = requireView().findViewById<EditText>(R.id.et_notes).text.toString()

                       map["userDetails"] = userDetails




                       // The reply comes back through paymentUrl, whose data is opened as a URL in
                       // WebView.
                       viewModel.getPaymentUrl(map)
                   }else{
                       AlertDialogCreator.makeNoNetworkDialog(
                           activity,
                           object : CompletionHandlerAlert {
                               override fun onPositiveButtonPressed() {
                                   requireView().findViewById<TextView>(R.id.payBtn).performClick()
                               }

                               override fun onNegativeButtonPressed() {
                               }

                           }
                       )
                   }
                }
            }

            // Three cases. With no user, pay is disabled and relabelled, and the checkbox is
            // hidden. With a blank terms URL, the checkbox is hidden and pay turns on if a plan is
            // chosen. Otherwise the checkbox is shown and pay waits for a tick.
            if (AppDataSingleton.getAppData().currentUserDataCache.currentUser == null) {
                requireView().findViewById<TextView>(R.id.payBtn).isEnabled = false
                requireView().findViewById<TextView>(R.id.payBtn).isSelected = false
                requireView().findViewById<TextView>(R.id.payBtn).text = "Login to continue"
                requireView().findViewById<LinearLayout>(R.id.checkbox_layout).visibility  = View.GONE
            }else if (it.termsAndConditionUrl.isBlank()){
                requireView().findViewById<LinearLayout>(R.id.checkbox_layout).visibility  = View.GONE
                if (pricing != null){
                    requireView().findViewById<TextView>(R.id.payBtn).isEnabled = true
                    requireView().findViewById<TextView>(R.id.payBtn).isSelected = true
                }
            }
            else{
                requireView().findViewById<LinearLayout>(R.id.checkbox_layout).visibility  = View.VISIBLE
            }


            // Blank input is ignored. Otherwise the code and league id go to validCoupon, after
            // the same offline retry dialog as pay.
            requireView().findViewById<TextView>(R.id.apply_btn).setOnClickListener {
                if (!requireView().findViewById<EditText>(R.id.promoCodeInput).text.isNullOrBlank()) {
                    if (context?.let { context -> context.isNetworkAvailable() } == true) {
                        val map =  HashMap<String,Any>()
                        map["code"] = requireView().findViewById<EditText>(R.id.promoCodeInput).text.toString()

                        // This runs inside league?.let, so league is set and its id is sent.
                        viewModel.validCoupon(map, league?.id.toString())
                    } else {
                        AlertDialogCreator.makeNoNetworkDialog(
                            activity,
                            object : CompletionHandlerAlert {
                                override fun onPositiveButtonPressed() {
                                    requireView().findViewById<TextView>(R.id.apply_btn).performClick()
                                }

                                override fun onNegativeButtonPressed() {
                                }

                            })
                    }
                }
            }

            // Works only when the field has text. It clears the coupon locally, with no server
            // call, and unlocks the input for a new code.
            requireView().findViewById<TextView>(R.id.remove_btn).setOnClickListener {
                if (!requireView().findViewById<EditText>(R.id.promoCodeInput).text.isNullOrBlank()){
                    couponId = ""
                    requireView().findViewById<TextView>(R.id.apply_btn).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.remove_btn).visibility = View.GONE
                    requireView().findViewById<EditText>(R.id.promoCodeInput).setText("")
                    requireView().findViewById<EditText>(R.id.promoCodeInput).isEnabled = true
                    requireView().findViewById<EditText>(R.id.promoCodeInput).isClickable = true
                }
            }

        }

        // Each observer reads contentIfNotHandled only while userVisibleHint is true. A reply
        // arriving while the fragment is not visible to the user is therefore not acted on at that
        // moment.
        viewModel.paymentUrl.observe(viewLifecycleOwner,  {
            it?.let {
                if (userVisibleHint) {
                    it.contentIfNotHandled?.let {
                        response->
                        val intent = Intent(activity,WebView::class.java)

                        // The reply's data is passed to WebView as the "url" extra. WebView's
                        // result comes back to resultLauncher.
                        intent.putExtra("url",response.data)
                        resultLauncher.launch(intent)
                    }
                }
            }

        })

        // Any error text from the view model is shown in a dialog with a single OK button.
        viewModel.errorMessage.observe(viewLifecycleOwner,  {
            it?.let {
                if (userVisibleHint) {
                    it.contentIfNotHandled?.let { text ->

                        AlertDialogCreator.makeAlertDialog(
                            requireActivity(), null, text, getString(
                                R.string.okay
                            ), null, null, true
                        )

                    }
                }
            }

        })

        // While a payment request runs, pay is disabled and the spinner shows. When loading ends,
        // pay is re-enabled but its selected state is left as it was.
        viewModel.loading.observe(viewLifecycleOwner,  {
            it?.let {
                if (userVisibleHint) {
                    it.contentIfNotHandled?.let { isLoading ->
                        if (isLoading) {
                            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.payBtn).isEnabled = false
                        } else {
                            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.payBtn).isEnabled = true
                        }
                    }
                }
            }

        })

        // The same pattern as loading, applied to the promo spinner and the apply button.
        viewModel.promoLoading.observe(viewLifecycleOwner,  {
            it?.let {
                if (userVisibleHint) {
                    it.contentIfNotHandled?.let { isLoading ->
                        if (isLoading) {
                            requireView().findViewById<ProgressBar>(R.id.promo_progressBar).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.apply_btn).isEnabled = false
                        } else {
                            requireView().findViewById<ProgressBar>(R.id.promo_progressBar).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.apply_btn).isEnabled = true
                        }
                    }
                }
            }

        })

        // Status 1 counts as success: the message is shown, couponId is stored and the input is
        // locked with only remove available. Any other status shows res.message, and the coupon
        // state is left unchanged.
        viewModel.validCoupon.observe(viewLifecycleOwner, {
            it?.let {
                if (userVisibleHint) {
                    it.contentIfNotHandled?.let { res ->
                        if (res.status == 1) {

                            val data = res.data

                            AlertDialogCreator.makeAlertDialog(
                                activity, null, data?.get("userFriendlyMessage")?.asString.toString(), getString(
                                    R.string.okay
                                ), null, null, true
                            )

                            couponId = data?.get("couponId")?.asString.toString()
                            requireView().findViewById<TextView>(R.id.apply_btn).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.remove_btn).visibility =
                                View.VISIBLE
                            requireView().findViewById<EditText>(R.id.promoCodeInput).isEnabled = false
                            requireView().findViewById<EditText>(R.id.promoCodeInput).isClickable = false

                        } else {
                            AlertDialogCreator.makeAlertDialog(
                                activity, null, res.message, getString(
                                    R.string.okay
                                ), null, null, true
                            )
                        }
                    }
                }
            }
        })

        // Restores the applied-coupon look when the view is rebuilt while couponId is still set.
        if (couponId.isNotBlank()) {
            requireView().findViewById<TextView>(R.id.apply_btn).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.remove_btn).visibility =
                View.VISIBLE
            requireView().findViewById<EditText>(R.id.promoCodeInput).isEnabled = false
            requireView().findViewById<EditText>(R.id.promoCodeInput).isClickable = false
        }

    }

    /**
     * Copies the league from the navigation args into a field that setupView and the click
     * handlers read.
     */
    private fun intiData(){
        league = args.league

    }


    /**
     * The adapter calls this with the tapped plan and its row. First branch: a user is logged in
     * and no checkbox is shown. Second branch: the checkbox is shown and ticked. Any other case,
     * or a null plan, disables pay. For example, with no user the checkbox is hidden, so the first
     * branch fails on the user check, the second on visibility, and pay stays off.
     */
    override fun onSelectedBtnClick(pricing: Pricing?, last: Int) {
        this.pricing = pricing
        lastPos = last

        if (
            (AppDataSingleton.getAppData().currentUserDataCache.currentUser != null && requireView().findViewById<LinearLayout>(R.id.checkbox_layout).visibility != View.VISIBLE)
            && pricing != null
            ){
            requireView().findViewById<TextView>(R.id.payBtn).isEnabled = true
            requireView().findViewById<TextView>(R.id.payBtn).isSelected = true
        }else if (
            (requireView().findViewById<LinearLayout>(R.id.checkbox_layout).visibility == View.VISIBLE && requireView().findViewById<CheckBox>(R.id.checkbox_terms).isChecked
                    && pricing != null)){
            requireView().findViewById<TextView>(R.id.payBtn).isEnabled = true
            requireView().findViewById<TextView>(R.id.payBtn).isSelected = true
        }else{
            requireView().findViewById<TextView>(R.id.payBtn).isEnabled = false
            requireView().findViewById<TextView>(R.id.payBtn).isSelected = false
        }
    }


}
