/*
 * Base fragment that sends user feedback (progress, error dialogs, toasts, messages, map display)
 * to its host activity. Every such call is cast to AbstractActivity, so the host must extend it or
 * the cast throws ClassCastException. Each delegating method first checks isUIUpdateAble and drops
 * the call when the fragment cannot touch the UI. The arguments bundle is read in onCreate. The
 * interaction listener is taken from the attached context in onAttach and cleared in onDetach. The
 * async callbacks do nothing by default, except onFailure, which forwards to the activity on the
 * UI thread.
 */
package com.gt.track.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gt.track.R;
import com.gt.track.utils.Utilities;
import com.gt.track.view.mvp.IMvpView;

import framework.core.android.client.AsyncCallback;

public abstract class AbstractFragment extends Fragment implements AsyncCallback, IMvpView {
	
	/**
	 * Stays null when the fragment was created without arguments, so subclasses must null-check
	 * it.
	 */
	protected Bundle args;
	/**
	 * Alert dialog kept by subclasses; hideAlertDialog dismisses whatever this field refers to.
	 */
	protected Dialog dialog;
	/**
	 * Set only when the host context implements the interface, and cleared again in onDetach, so
	 * it can be null.
	 */
	private OnFragmentInteractionListener fragmentInteractionListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			args = getArguments();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement the interface leaves the listener null instead of failing
		// the attach.
		if (context instanceof OnFragmentInteractionListener){
			fragmentInteractionListener = (OnFragmentInteractionListener) context;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag is set on the activity's decor view, so it covers every view in the window, and
		// it is applied again on each start.
		if (Utilities.isOreoMR1AndLater() && getActivity() != null) {
			/*
			* Setting this value to IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS(8) to disable autofill
			*/
			getActivity().getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped so a detached fragment keeps no reference to its old host.
		fragmentInteractionListener = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dismissal only happens while isUIUpdateAble still holds at this point in teardown.
		hideAlertDialog();
	}

	/**
	 * Empty default; subclasses override to handle results.
	 */
	@Override
	public void onSuccess(Object result) {
		
	}

	@Override
	public void onError(String message) {
		
	}

	@Override
	public void onError(int code) {
		
	}

	@Override
	public void onFailure(Exception e) {
		if (isUIUpdateAble() && getActivity() != null) {
			// Posted to the UI thread because the callback may arrive on another thread.
			getActivity().runOnUiThread(() -> {
				// Visibility is checked inside the posted task, since the fragment may be hidden
				// by the time it runs.
				if (this.isVisible()) {
					((AbstractActivity)getActivity()).onFailure(e);
				}
			});
		}
	}

	protected void setChildFragment(Fragment childFragment) {
		FragmentManager childFragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = childFragmentManager.beginTransaction();
		// Adds rather than replaces, so calling this twice stacks two children in the container.
		// The commit runs asynchronously.
		transaction.add(R.id.container, childFragment);
		transaction.commit();
	}

	public OnFragmentInteractionListener getFragmentInteractionListener() {
		return fragmentInteractionListener;
	}

	public boolean isUIUpdateAble() {
 		// True only when attached, added, and the host activity itself reports it can update its
 		// UI.
 		return (getActivity() != null && isAdded() &&
 				((AbstractActivity)getActivity()).isUIUpdateAble());
 	}

	@Override
	public void showProgressDialog(String message, TaskCancelListener listener) {
		// Like the other show/hide methods below, this forwards to the host activity and silently
		// ignores the call otherwise.
		if (isUIUpdateAble() && getActivity() != null) {
			((AbstractActivity)getActivity()).showProgressDialog(message, listener);
		}
	}

	@Override
	public void showProgressDialog(int messageId, TaskCancelListener listener) {
		if (isUIUpdateAble() && getActivity() != null) {
			((AbstractActivity)getActivity()).showProgressDialog(messageId, listener);
		}
	}

	@Override
	public void hideProgressDialog() {
		if (isUIUpdateAble() && getActivity() != null) {
			((AbstractActivity)getActivity()).hideProgressDialog();
		}
	}

	@Override
	public void hideAlertDialog() {
		if (isUIUpdateAble() && getActivity() != null) {
			// The dismissal is posted to the UI thread, so callers on any thread may use it.
			getActivity().runOnUiThread(() -> AlertHelper.dismissDialog(dialog));
		}
	}

	@Override
	public void showErrorDialog(Exception ex) {
		// Passes a no-op dismiss listener so callers need not supply one.
		showErrorDialog(ex, (OnDismissListener) dialog -> {});
	}

	@Override
	public void showErrorDialog(Exception ex, OnDismissListener onDismissListener) {
		if (isUIUpdateAble() && getActivity() != null) {
			((AbstractActivity)getActivity()).showErrorDialog(ex, onDismissListener);
		}
	}

	@Override
	public void showErrorMessage(int resId) {
		
	}

	@Override
	public void showErrorMessage(String errorMessage) {
		
	}

	@Override
	public void showErrorMessage(Exception e) {
		
	}

	@Override
	public void showToast(String msg) {
		if (isUIUpdateAble() && getActivity() != null) {
			((AbstractActivity)getActivity()).showToast(msg);
		}
	}

	@Override
	public void showToast(int msgId) {
		if (isUIUpdateAble() && getActivity() != null) {
			((AbstractActivity)getActivity()).showToast(msgId);
		}
	}

	@Override
	public void showMessage(String msg) {
		if (isUIUpdateAble() && getActivity() != null) {
			((AbstractActivity)getActivity()).showMessage(msg);
		}
	}

	@Override
	public void showMessage(int msgId) {
		if (isUIUpdateAble() && getActivity() != null) {
			((AbstractActivity)getActivity()).showMessage(msgId);
		}
	}

	@Override
	public void showMessage(String msg, OnDismissListener onDismissListener) {
		if (isUIUpdateAble() && getActivity() != null) {
			((AbstractActivity)getActivity()).showMessage(msg, onDismissListener);
		}
	}

	@Override
	public void showMessage(int msgId, OnDismissListener onDismissListener) {
		if (isUIUpdateAble() && getActivity() != null) {
			((AbstractActivity)getActivity()).showMessage(msgId, onDismissListener);
		}
	}

	@Override
	public void hideKeyboard() {
		
	}

	@Override
	public boolean isNetworkConnected() {
		return false;
	}

	public void onNetworkStatusChanged(boolean isConnected) {
		
	}

	@Override
	public void openActivityOnTokenExpire() {
		
	} 
	
	@Override
	public void showLocationOnNativeMap(double latitude, double longitude, String label) {
		if (isUIUpdateAble() && getActivity() != null) {
			((AbstractActivity)getActivity()).showLocationOnNativeMap(latitude, longitude, label);
		}
	}

}
