/*
 * Callbacks the tag list presenter drives: a page of tags or an empty state, the refresh spinner,
 * pagination controls, and per-tag edit, delete and resend prompts.
 */
package com.gt.track.view.tag_mgmt.tag_list

import com.gt.track.model.Tag
import com.gt.track.view.mvp.IMvpView

interface ITagListMvpView : IMvpView {
    fun setTagsData(tags: List<Tag>)
    fun setNoDataView()
    fun showSwipeRefreshLoadingDialog(isShow: Boolean)
    fun setPaginationView(currentPageIndex: Int, totalNumberOfPages: Int, isPreviousEnable: Boolean, isNextEnable: Boolean)
    fun editTag(tag: Tag)
    fun showDeleteTagConfirmation(tag: Tag)
    fun showResendTagURLConfirmation(tag: Tag)
}
