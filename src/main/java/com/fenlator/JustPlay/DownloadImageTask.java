/*
 * Puts an image into an ImageView from a string that is either the key of an image bundled in the
 * app's drawable resources or a location handed to Picasso for an asynchronous load.
 * setURLAsImageView is the entry point: it returns at once for a null view, then blanks the view
 * and cancels any pending Picasso request for it before choosing one of three paths. A null or
 * empty string leaves the view blank, a string recognised by ifUrlIsNamedImageSetImageView is
 * shown at once from resources, and any other string goes to Picasso. No state is kept between
 * calls; the only thing shared across calls is the view itself, whose earlier request is cancelled
 * each time.
 */
package com.fenlator.JustPlay;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Holds only static methods and no fields, so callers need no instance and concurrent calls share
 * nothing here beyond the views they pass in. Despite the class name it starts no task of its own;
 * the only background work is the load Picasso runs in the last branch.
 */
public class DownloadImageTask {

    /**
     * Call this on the main thread, since every branch touches the view directly and Picasso's
     * into() also expects the UI thread. context must not be null: it feeds Picasso.with before
     * any branch runs and, for a bundled key, getResources. Examples: "cityCalgary" shows
     * R.drawable.city_calgary with no network use; "" shows nothing; any other string, such as a
     * web address, goes to Picasso and the view stays blank until that load completes. Calling it
     * again for the same view replaces whatever the previous call set or started.
     */
    public static void setURLAsImageView(Context context, ImageView bmImage, String imageURL) {
        // A null view has nothing to draw into or cancel, so return before touching it; past this
        // guard bmImage is non-null for the rest of the call, including inside the helper.
        if (bmImage == null) {
            return;
        }

        // Clearing before any branch runs means a null or empty imageURL leaves the view blank,
        // and an older image does not stay visible. During a Picasso load, the view also shows
        // nothing until the new image arrives. Moving this line below the branches would let a
        // previous image remain. A Picasso load still running for this view (a recycled row) is
        // cancelled too, so it cannot overwrite the drawable or blank set below when it finishes.
        bmImage.setImageDrawable(null);
        Picasso.with(context).cancelRequest(bmImage);

        // The null test must come before the helper is tried: the helper switches on imageURL, and
        // a switch on a null String throws a NullPointerException, so letting null through would
        // crash instead of leaving the view blank. The empty string also stops here, so neither
        // value ever reaches Picasso.
        if(imageURL==null || imageURL.equals("")) {
            //do nothing
        } else if(ifUrlIsNamedImageSetImageView(context, imageURL, bmImage)) {
            //do nothing
        } else {
            // The helper is tried first, so a string that equals a bundled key is never requested
            // over the network; reaching this line means the switch fell to its default and left
            // the view blank. Picasso loads asynchronously, so this returns before the image
            // appears, and a failed load simply leaves the view as it was cleared above.
            Picasso.with(context).load(imageURL).into(bmImage);
        }
    }

    /**
     * Looks up imageURL as an exact, case-sensitive key and, on a hit, sets the matching drawable
     * on the view synchronously before returning true; on a miss it leaves the view untouched and
     * returns false so the caller falls back to Picasso. The side effect happens inside the test,
     * so calling it only to check whether a key exists would also change the image. imageURL must
     * be non-null, which the caller's first branch guarantees. Example: "cityParis" returns true
     * with R.drawable.city_paris shown, while "CityParis" or "cityParis " returns false.
     */
    private static Boolean ifUrlIsNamedImageSetImageView(Context context, String imageURL, ImageView bmImage) {
        // Starts true so each case that sets a drawable only needs to break; the default branch is
        // the only place that flips it to false. The caller's else-if unboxes this Boolean, and
        // since it is only ever assigned true or false here it is never null at that point.
        Boolean match = true;

        // A String switch matches with equals after a hash lookup, so matching is exact: no
        // trimming, no case folding and no prefix matching. Java rejects duplicate case labels at
        // compile time, so each key maps to one drawable, and the order of the cases has no effect
        // on which one is chosen. Keys follow no single pattern, some camel case with a "city"
        // prefix and others lowercase with underscores, so a new key must be spelled exactly as
        // the strings passed in spell it.
        switch (imageURL) {
            // Each case fetches its drawable from the app's resources anew on every call, with no
            // caching in this class, and hands it straight to the view. R.drawable ids are
            // generated from resource file names, so every id named here must match an existing
            // drawable or the build fails.
            case "misty_may_treanor":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.misty_may_treanor));
                // Every break matters: dropping this one would let the first key fall through into
                // the next case, so the view would end up showing R.drawable.city_philadelphia
                // instead; the same holds for each pair of adjacent cases below.
                break;
            case "cityPhiladelphia":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_philadelphia));
                break;
            case "cityCalgary":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_calgary));
                break;
            case "cityWinnipeg":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_winnipeg));
                break;
            case "cityCardiff":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_cardiff));
                break;
            case "lcubronze":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.lcubronze));
                break;
            case "cityCincinnati":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_cincinnati));
                break;
            case "cityHamburg":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_hamburg));
                break;
            case "wilfredo_leon":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.wilfredo_leon));
                break;
            case "cityJacksonville":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_jacksonville));
                break;
            case "cityChicago":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_chicago));
                break;
            case "cityMarseille":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_marseille));
                break;
            case "cityCleveland":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_cleveland));
                break;
            case "cityToulouse":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_toulouse));
                break;
            case "alexmorgan":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.alexmorgan));
                break;
            case "yuji_nishida":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.yuji_nishida));
                break;
            case "cityMilwaukee":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_milwaukee));
                break;
            case "steph_curry":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.steph_curry));
                break;
            case "cityCork":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_cork));
                break;
            case "cityDoha":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_doha));
                break;
            case "cityKoln":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_koln));
                break;
            case "cityLyon":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_lyon));
                break;
            case "cityOslo":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_oslo));
                break;
            case "cityReno":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_reno));
                break;
            case "cityRaleigh":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_raleigh));
                break;
            // Keys with the "sport_" prefix are spelled exactly like their resource names, unlike
            // the "city" keys, whose resource names add an underscore after "city" and between
            // words.
            case "sport_badminton":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_badminton));
                break;
            case "cityColumbus":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_columbus));
                break;
            case "sport_basketball":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_basketball));
                break;
            // Camel-case keys become lowercase resource names split by underscores, as
            // "cityLosAngeles" becomes city_los_angeles, because Android resource names allow only
            // lowercase letters, digits and underscores.
            case "cityLosAngeles":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_los_angeles));
                break;
            case "cityRedding":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_redding));
                break;
            case "cityHouston":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_houston));
                break;
            case "michael_jordan":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.michael_jordan));
                break;
            case "sport_icehockey":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_icehockey));
                break;
            case "sport_lacrosse":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_lacrosse));
                break;
            case "cityModesto":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_modesto));
                break;
            case "cityDubai":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_dubai));
                break;
            case "cityLeeds":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_leeds));
                break;
            case "cityMiami":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_miami));
                break;
            case "cityOmaha":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_omaha));
                break;
            case "cityParis":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_paris));
                break;
            case "cityTampa":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_tampa));
                break;
            case "cityTulsa":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_tulsa));
                break;
            case "crystaldunn":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.crystaldunn));
                break;
            // Here the key and the resource name split differently: "cityNewcastle" is one word
            // but the drawable is city_new_castle, so resource names cannot be derived
            // mechanically from keys.
            case "cityNewcastle":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_new_castle));
                break;
            case "cityMontreal":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_montreal));
                break;
            case "kareem_abdul_jabbar":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.kareem_abdul_jabbar));
                break;
            case "cityDetroit":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_detroit));
                break;
            case "cityDusseldorf":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_dusseldorf));
                break;
            case "cityAustin":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_austin));
                break;
            case "citySacramento":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_sacramento));
                break;
            case "cityBerlin":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_berlin));
                break;
            case "cityBoston":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_boston));
                break;
            case "cityDallas":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_dallas));
                break;
            case "cityDenver":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_denver));
                break;
            case "cityDublin":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_dublin));
                break;
            case "adahegerberg":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.adahegerberg));
                break;
            case "cityFresno":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_fresno));
                break;
            case "cristinasinclair":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cristinasinclair));
                break;
            case "cityGalway":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_galway));
                break;
            case "cityHartford":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_hartford));
                break;
            case "cityCharleston":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_charleston));
                break;
            case "sport_touch_rugby":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_touch_rugby));
                break;
            case "kompany":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.kompany));
                break;
            case "cityNewYork":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_new_york));
                break;
            // "cityKansas" maps to city_kansas_city, so the key is shorter than the resource name;
            // a caller passing "cityKansasCity" would miss this case and be sent to Picasso
            // instead.
            case "cityKansas":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_kansas_city));
                break;
            case "cityLisbon":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_lisbon));
                break;
            case "cityLondon":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_london));
                break;
            case "cityMadrid":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_madrid));
                break;
            // Unlike the key above, "cityOklahomaCity" keeps the trailing word in both the key and
            // the resource name city_oklahoma_city.
            case "cityOklahomaCity":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_oklahoma_city));
                break;
            case "yao_ming":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.yao_ming));
                break;
            case "citySeattle":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_seattle));
                break;
            case "hopesolo":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.hopesolo));
                break;
            case "cityVancouver":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_vancouver));
                break;
            case "cityOttawa":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_ottawa));
                break;
            case "cityFrankfurt":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_frankfurt));
                break;
            case "sport_padel":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_padel));
                break;
            case "citySaltLakeCity":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_salt_lake_city));
                break;
            case "cityVienna":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_vienna));
                break;
            case "lebron_james":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.lebron_james));
                break;
            case "cityBrussels":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_brussels));
                break;
            case "cityMinneapolis":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_minneapolis));
                break;
            case "samantha_bricio":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.samantha_bricio));
                break;
            case "cityDesMoines":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_des_moines));
                break;
            case "cityStLouis":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_st_louis));
                break;
            // Short keys such as this three-letter one are matched whole like any other; a longer
            // string that merely contains it never matches and goes to the default.
            case "son":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.son));
                break;
            case "giba":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.giba));
                break;
            case "cityPortland":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_portland));
                break;
            // "sport_netball" is a separate key from the numbered netball keys further down, and
            // each of them has its own drawable.
            case "sport_netball":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_netball));
                break;
            case "cityPittsburgh":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_pittsburgh));
                break;
            case "cityBaltimore":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_baltimore));
                break;
            case "henry":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.henry));
                break;
            case "marta":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.marta));
                break;
            case "messi":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.messi));
                break;
            case "pirlo":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.pirlo));
                break;
            case "salah":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.salah));
                break;
            case "yorke":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.yorke));
                break;
            case "cityLiverpool":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_liverpool));
                break;
            case "sport_sports":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_sports));
                break;
            case "sport_tennis":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_tennis));
                break;
            case "shaquille_oneal":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.shaquille_oneal));
                break;
            case "cityAuckland":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_auckland));
                break;
            case "cityBurlington":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_burlington));
                break;
            case "cityStockholm":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_stockholm));
                break;
            case "cristiano":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cristiano));
                break;
            case "magic_johnson":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.magic_johnson));
                break;
            case "cantona":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cantona));
                break;
            case "kim_yeon_koung":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.kim_yeon_koung));
                break;
            case "cityCharlotte":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_charlotte));
                break;
            case "cityOrlando":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_orlando));
                break;
            case "citySheffield":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_sheffield));
                break;
            case "cityToronto":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_toronto));
                break;
            case "cityWinstonSalem":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_winston_salem));
                break;
            case "marquez":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.marquez));
                break;
            case "kobe_bryant":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.kobe_bryant));
                break;
            // The two capitals in "DC" become the single lowercase word dc in city_washington_dc,
            // not d_c, another case where the mapping is written by hand rather than derived.
            case "cityWashingtonDC":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_washington_dc));
                break;
            case "cityTurlock":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_turlock));
                break;
            case "cityGrandRapids":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_grand_rapids));
                break;
            case "cityStockton":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_stockton));
                break;
            case "cityEdmonton":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_edmonton));
                break;
            case "cityAbuDhabi":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_abu_dhabi));
                break;
            case "sport_pickleball":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_pickleball));
                break;
            case "citySanAntonio":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_san_antonio));
                break;
            case "miahamm":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.miahamm));
                break;
            case "kerri_walsh":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.kerri_walsh));
                break;
            case "sport_football":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_football));
                break;
            case "sport_volleyball":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_volleyball));
                break;
            case "citySantaRosa":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_santa_rosa));
                break;
            case "cityAtlanta":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_atlanta));
                break;
            case "citySanDiego":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_san_diego));
                break;
            case "nikola_jokic":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.nikola_jokic));
                break;
            // These four keys differ only in their final digit and each maps to its own drawable;
            // a digit outside 1 to 4, such as "netball5", falls to the default and is treated as
            // an address for Picasso.
            case "netball1":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.netball1));
                break;
            case "netball2":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.netball2));
                break;
            case "netball3":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.netball3));
                break;
            case "netball4":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.netball4));
                break;
            case "cityPhoenix":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_phoenix));
                break;
            case "cityEdinburgh":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_edinburgh));
                break;
            case "ronaldo":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ronaldo));
                break;
            case "karch_kiraly":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.karch_kiraly));
                break;
            case "cityCopenhagen":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_copenhagen));
                break;
            case "cityBirmingham":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_birmingham));
                break;
            case "cityIndianapolis":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_indianapolis));
                break;
            case "cityNashville":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_nashville));
                break;
            case "cityBakersfield":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_bakersfield));
                break;
            case "cityNewOrleans":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_new_orleans));
                break;
            case "cityBayArea":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_bay_area));
                break;
            case "cityBelfast":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_belfast));
                break;
            case "cityGreensboro":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_greensboro));
                break;
            case "sport_flag_football":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_flag_football));
                break;
            case "wendierenard":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.wendierenard));
                break;
            case "cityGlasgow":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_glasgow));
                break;
            case "sport_dodgeball":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_dodgeball));
                break;
            case "cityBristol":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_bristol));
                break;
            // A new bundled image needs its own case with a break, placed anywhere before default,
            // plus the drawable file itself; without the case its key would be sent to Picasso as
            // if it were an address.
            case "cityLasVegas":
                bmImage.setImageDrawable(context.getResources().getDrawable(R.drawable.city_las_vegas));
                break;

            // Any string not listed lands here, including a real web address, with the view still
            // blank from the caller's clear; false tells the caller to hand the string to Picasso.
            // No break is needed because this is the last label.
            default:
                match = false;
        }

        // The only exit: true means the view already shows a bundled drawable, and false means
        // this method did not change the view.
        return match;
    }
}
