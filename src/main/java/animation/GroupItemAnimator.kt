package animation

import androidx.recyclerview.widget.DefaultItemAnimator

/** Animates the rows of an expandable list as groups open and close. */
class GroupItemAnimator : DefaultItemAnimator()
