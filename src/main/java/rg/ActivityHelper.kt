/*
 * Gets an activity's view model factory from ViewModelFactory.
 */
package rg

import androidx.activity.ComponentActivity
import factory.ViewModelFactory

object ActivityHelper {
    fun provideViewModelFactory(activity: ComponentActivity) = ViewModelFactory.create(activity)
}
