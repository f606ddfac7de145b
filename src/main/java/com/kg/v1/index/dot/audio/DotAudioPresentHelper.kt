package com.kg.v1.index.dot.audio

import android.content.Context
import android.text.TextUtils
import app.dot.MarkListListener
import com.mirovex.v3.model.media.BbMediaMark
import com.kg.v1.index.dot.DotMarkPresenter
import kotlin.LazyThreadSafetyMode

/**
 * Lazily created singleton that forwards marks from one DotMarkPresenter to whichever view was
 * bound last.
 */
class DotAudioPresentHelper : MarkListListener{

    /**
     * dot presenter
     */
    private var dotMarkPresenter : DotMarkPresenter? = null
    /**
     * the binded view of mark list
     */
    private var dotMarkContact : MarkListListener? = null

    /**
     * the current media id
     */
    private var currentMediaId : String? = null

    /**
     * the cached mark data
     */
    private val cacheMarks = ArrayList<BbMediaMark>()

    companion object {
        private val instance : Lazy<DotAudioPresentHelper> = lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            DotAudioPresentHelper()
        }

        val getInstance :  DotAudioPresentHelper
            get() {
                return instance.value
            }
    }

    /**
     * @param context the context
     * @param view the view which interact with this helper
     */
    fun bindIDotMarkContact(context: Context, view: MarkListListener){
        this.dotMarkContact = view
        // The presenter is built once with the first bound context. Later binds only swap the view
        // until release clears it.
        if(dotMarkPresenter == null){
            dotMarkPresenter = DotMarkPresenter(context,this)
        }
    }

    override fun onMarksLoaded(mediaId: String?, data: MutableList<BbMediaMark>?) {
        // Remembered so checkNeedRequestData is false for the same id. TextUtils.equals treats two
        // nulls as equal.
        currentMediaId = mediaId
        cacheMarks.clear()
        data?.let { cacheMarks.addAll(it) }
        dotMarkContact?.onMarksLoaded(mediaId, data)
    }

    /**
     * deliver the cached mark data to the bound view
     */
    fun getMarkDataFromCache(id: String){
        dotMarkContact?.apply {
            onMarksLoaded(id, cacheMarks)
        }
    }

    /**
     * release the dot binding view
     */
    fun release(){
        // After release, hasNextPage and load throw until bindIDotMarkContact is called again.
        this.dotMarkContact = null
        this.dotMarkPresenter = null
        this.cacheMarks.clear()
        this.currentMediaId = null
    }

    /**
     * judge data has next page
     */
    fun hasNextPage() = dotMarkPresenter!!.hasNextPage()

    /**
     *  which source need load dot data
     */
    fun checkNeedRequestData(id: String)  =  !TextUtils.equals(currentMediaId, id)

    /**
     * @param id media id
     * @param reSetPage if reset page to request data
     */
    fun load(id: String, reSetPage : Boolean)
    {
        // The page reset runs before the request.
        if(reSetPage)
            dotMarkPresenter!!.start()
        dotMarkPresenter!!.requestMarkData(id,2)
    }
}
