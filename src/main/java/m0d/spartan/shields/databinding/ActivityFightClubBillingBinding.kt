/*
 * Gives typed access to four views of the activity_fight_club_billing layout: inflate builds the
 * layout without a parent, and the constructor finds each view once in that root.
 */
package m0d.spartan.shields.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import m0d.spartan.shields.R

/**
 * View binding of activity_fight_club_billing, written by hand as view binding would generate it.
 */
class ActivityFightClubBillingBinding private constructor(val root: View) {
    val cheesePrivacy: TextView = root.findViewById(R.id.cheese_privacy)
    val cheeseTerms: TextView = root.findViewById(R.id.cheese_terms)
    val cheeseGifButton: ImageView = root.findViewById(R.id.cheese_gif_button)
    val cheeeseVideo: VideoView = root.findViewById(R.id.cheeese_video)

    companion object {
        // With no parent, root stays unattached; the caller shows it itself, for example through
        // setContentView.
        fun inflate(inflater: LayoutInflater) =
            ActivityFightClubBillingBinding(inflater.inflate(R.layout.activity_fight_club_billing, null, false))
    }
}
