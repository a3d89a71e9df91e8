/*
 * Turns a stream of DataStore preferences into a stream of booleans: each snapshot goes through
 * DirectionFlowCollector, which emits the directionKey value, or true when it is unset.
 */
package app.launcher

import androidx.datastore.preferences.core.Preferences

import com.elsaRo.prashantkumar.Rsaggarwalsolutions.SolutionActivity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DirectionFlow (
    private val getPreffrenceChange : Flow<Preferences>,
    private val activity : SolutionActivity
        ):Flow<Boolean>{
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        getPreffrenceChange.collect(
            DirectionFlowCollector(
            collector,
                activity
        )
        )
    }

    class DirectionFlowCollector(
private val collector: FlowCollector<Boolean>,
private val activity: SolutionActivity
    ):FlowCollector<Any?>{
override suspend fun emit(value: Any?) {
            // Each upstream value must be Preferences; anything else fails this cast.
            val preferences = value as Preferences
            collector.emit(preferences[activity.directionKey]?:true)
}
    }


}
