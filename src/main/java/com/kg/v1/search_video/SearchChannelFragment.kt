package com.kg.v1.search_video

/**
 * The "channel" tab of the search results (shown only while channel search is switched on): the
 * search asked for channels (searchType 3) and reported as page 4.
 */
class SearchChannelFragment : AbsSearchVideoFragment() {

    override val searchType: String
        get() = "3"

    override val page: String
        get() = "4"
}
