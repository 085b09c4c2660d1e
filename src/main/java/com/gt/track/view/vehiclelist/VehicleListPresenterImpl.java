/*
 * Presents the vehicle list screen: it fetches all vehicle locations through the app's GTClient,
 * carries row selection over between refreshes, and hands results, dialogs and toasts to the view
 * given to the constructor. Menu picks and note actions from the view either go straight to a view
 * navigation call or start one of the note, output-control or location requests. The note,
 * output-control and first location requests each show a progress dialog whose cancel action stops
 * the task held in the shared abstractTask field. A successful location fetch then triggers the
 * waypoint fetch and the app version check when the client reports they are still pending. The
 * list type and the last non-empty vehicle list are kept between calls so the view changer can
 * switch between plain and detailed rows.
 */
package com.gt.track.view.vehiclelist;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.exception.NoteNotFoundException;
import com.gt.track.model.Note;
import com.gt.track.model.OutputSensor;
import com.gt.track.model.Vehicle;
import com.gt.track.model.Waypoint;
import com.gt.track.model.response.CheckLatestVersionResponse;
import com.gt.track.model.response.GetNoteResponse;
import com.gt.track.model.response.GetUserWaypointsResponse;
import com.gt.track.model.response.GetVehicleLocationsResponse;
import com.gt.track.model.response.SubmitOutputControlResponse;
import com.gt.track.model.response.SuccessResponse;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Utilities;
import com.gt.track.view.mvp.AbstractPresenter;

import framework.core.android.client.AbstractCancellableTask;
import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.utils.StringUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class VehicleListPresenterImpl<V extends IVehicleListMvpView> extends AbstractPresenter<V> implements IVehicleListPresenter<V>
{
	/**
	 * View that receives every call made by this presenter; it is the one passed to the
	 * constructor, not the one given to onAttach, while isViewAttached still gates the callbacks.
	 */
	private IVehicleListMvpView vehicleListMvpView;
	/**
	 * Most recent request started by the location, note or output-control calls; each new one
	 * overwrites it, and the cancel actions read it only when the user cancels, so they stop
	 * whichever task is stored at that moment.
	 */
	private AbstractTask abstractTask;
	
	/**
	 * Row layout passed to every refreshVehicleList call; starts PLAIN and is changed only by
	 * viewChangerImageButtonClick.
	 */
	private Enums.ListViewType  listViewType   = Enums.ListViewType.PLAIN;
	/**
	 * Last non-empty location result; it supplies the selection flags for the next refresh and the
	 * full list for the view changer, and an empty or null result leaves it unchanged.
	 */
	private List<Vehicle>       vehicleList    = new ArrayList<>();
	
	/**
	 * The given view is stored here and used for every later view call.
	 */
	VehicleListPresenterImpl(IVehicleListMvpView vehicleListMvpView)
	{
		this.vehicleListMvpView = vehicleListMvpView;
	}
	
	@Override
	public void onAttach(V mvpView)
	{
		super.onAttach(mvpView);
	}
	
	@Override
	public void getData()
	{
		// The first load shows a cancellable progress dialog.
		getVehicleLocations(true);
	}
	
	@Override
	public void onSwipeRefresh()
	{
		// Swipe refresh skips the progress dialog; the swipe indicator is hidden in the response
		// callback instead.
		getVehicleLocations(false);
	}
	
	@Override
	public void onMenuItemClicked(int itemId, Object object)
	{
		// The object must be a Vehicle for every handled id, or the cast throws
		// ClassCastException; ids not listed here are ignored.
		switch(itemId)
		{
			case R.id.live_track:
			{
				// live_track and show_on_map open the same activity and differ only in the boolean
				// passed.
				vehicleListMvpView.loadTrackItActivity(true, (Vehicle) object);
			}
			break;
			
			case R.id.show_on_map:
			{
				vehicleListMvpView.loadTrackItActivity(false, (Vehicle) object);
			}
			break;
			
			case R.id.trip_history:
			{
				vehicleListMvpView.loadTripHistoryActivity((Vehicle) object);
			}
			break;
			
			case R.id.note:
			{
				// The note is fetched from the server before the editor opens, see checkForNote.
				checkForNote((Vehicle) object);
			}
			break;
			
			case R.id.show_consignments:
			{
				Vehicle vehicle = (Vehicle) object;
				// Only the vehicle's load metadata is passed on, not the vehicle itself.
				vehicleListMvpView.loadVehicleLoadMetadataActivity(vehicle.getVehicleLoadMetadata());
			}
			break;
			
			case R.id.daily_summary_report:
			{
				vehicleListMvpView.loadDailySummaryReport((Vehicle) object);
			}
			break;
			
			case R.id.create_tag:
			{
				vehicleListMvpView.loadCreateTagActivity((Vehicle) object);
			}
			break;
			
			case R.id.share:
			{
				vehicleListMvpView.shareVehicleData((Vehicle) object);
			}
			break;
		}
	}
	
	@Override
	public void onNoteAction(Enums.NoteAction noteAction, Vehicle vehicle, Note note)
	{
		// vehicle is used only by ADD and DELETE; UPDATE sends the note alone.
		switch(noteAction)
		{
			case ADD:
			{
				addNote(vehicle, note);
			}
			break;
			
			case UPDATE:
			{
				updateNote(note);
			}
			break;
			
			case DELETE:
			{
				// DELETE makes no request here; only the confirmation dialog is shown, and
				// deleteNote is the method that contacts the server.
				vehicleListMvpView.showNoteDeleteConfirmationDialog(vehicle,
				                                                    note);
			}
			break;
			
			default:
			break;
		}
	}
	
	/**
	 * Get vehicle locations.
	 */
	private void getVehicleLocations(boolean showProgress)
	{
		IClient client = GTApplication.getClient();
		// With no client nothing happens, not even the progress dialog, so the view keeps its
		// previous state.
		if(client != null)
		{
			if(showProgress)
			{
				vehicleListMvpView.showProgressDialog(R.string.refreshing,
				                                      () ->
				                                      {
					                                      // Cancelling the dialog cancels the stored task only
					                                      // if it is cancellable, and clears the field so a
					                                      // later cancel does nothing.
					                                      if(abstractTask instanceof AbstractCancellableTask)
					                                      {
						                                      ((AbstractCancellableTask) abstractTask).cancel();
						                                      abstractTask = null;
					                                      }
				                                      });
			}
			
			// Storing the returned task is what lets the cancel action above reach this request.
			abstractTask = ((GTClient) client).getAllVehicleLocations(true,
			                                                          new AsyncCallback()
			                                                          {
				                                                          @Override
				                                                          public void onSuccess(Object object)
				                                                          {
					                                                          // Responses arriving after the view is detached are
					                                                          // dropped entirely, including the waypoint and
					                                                          // version follow-ups below.
					                                                          if(isViewAttached())
					                                                          {
						                                                          // The dialog is hidden on any successful response,
						                                                          // while the swipe indicator is hidden only for a
						                                                          // GetVehicleLocationsResponse.
						                                                          vehicleListMvpView.hideProgressDialog();
						
						
						                                                          if(object instanceof GetVehicleLocationsResponse)
						                                                          {
							                                                          vehicleListMvpView.hideSwipeRefresh();
							
							                                                          GetVehicleLocationsResponse        vehicleLocationsResponse = (GetVehicleLocationsResponse) object;
							                                                          // getData is called on the response without a null
							                                                          // check, while the results it returns may be null
							                                                          // and are checked below.
							                                                          List<Vehicle> newVehicleLocationList      = vehicleLocationsResponse.getData().getResults();
							
							                                                          //Update the selection flags of objects.
							                                                          if(isListNotNullOrEmpty(vehicleList))
							                                                          {
								                                                          if(newVehicleLocationList != null)
								                                                          {
									                                                          for (Vehicle newVehicle : newVehicleLocationList)
									                                                          {
										                                                          //If the same object was in the last update then carry over its selection flag.
										                                                          if(vehicleList.contains(newVehicle))
										                                                          {
											                                                          // contains and indexOf both use Vehicle.equals to
											                                                          // match vehicles. Example: old list [A selected, B],
											                                                          // new list [A2, C] with A2 equal to A: A2 becomes
											                                                          // selected and C keeps whatever flag it arrived
											                                                          // with.
											                                                          int indexOfSelectedObj = vehicleList.indexOf(newVehicle);
											                                                          Vehicle lastUpdVehicle = vehicleList.get(indexOfSelectedObj);
											                                                          newVehicle.setSelected(lastUpdVehicle.isSelected());
										                                                          }
									                                                          }
								                                                          }
								
								                                                          // The menu is enabled as soon as an earlier list
								                                                          // existed; the empty-result branch below disables it
								                                                          // again.
								                                                          vehicleListMvpView.enableMenu(true);
							                                                          }
							
							                                                          //Show the new data set.
							                                                          if(isListNotNullOrEmpty(newVehicleLocationList))
							                                                          {
								                                                          vehicleListMvpView.refreshVehicleList(newVehicleLocationList,
								                                                                                                listViewType);
								                                                          vehicleListMvpView.enableViewChangerImageButton(true);
								
								                                                          // The timestamp comes from the client, not from the
								                                                          // response.
								                                                          long timeStamp = ((GTClient) client).getLastVehicleUpdateTimestamp();
								                                                          vehicleListMvpView.updateLastUpdatedTime(Utilities.getLongDateTime12HourFormat(timeStamp));
								
								                                                          // Replacing the contents rather than the reference
								                                                          // keeps the same list object that
								                                                          // viewChangerImageButtonClick reads.
								                                                          vehicleList.clear();
								                                                          vehicleList.addAll(newVehicleLocationList);
								                                                          vehicleListMvpView.enableMenu(true);
							                                                          }
							                                                          else
							                                                          {
								                                                          // An empty or missing result shows the no-data view
								                                                          // but keeps the previous vehicleList.
								                                                          vehicleListMvpView.enableViewChangerImageButton(false);
								                                                          vehicleListMvpView.enableMenu(false);
								                                                          vehicleListMvpView.setNoDataView();
							                                                          }
						                                                          }
						
						                                                          //Fetch waypoints and check the app version after the vehicle locations call.
						                                                          if(!((GTClient) client).isWaypointsAvailable())
						                                                          {
							                                                          getUserWaypoints();
						                                                          }
						
						                                                          if(!((GTClient) client).isAppVersionCheckedOnce())
						                                                          {
							                                                          checkLatestVersion();
						                                                          }
					                                                          }
				                                                          }
				
				                                                          @Override
				                                                          public void onFailure(Exception apiException)
				                                                          {
					                                                          if(isViewAttached())
					                                                          {
						                                                          // Both indicators are hidden because the request may
						                                                          // have come from either the first load or a swipe
						                                                          // refresh.
						                                                          vehicleListMvpView.hideProgressDialog();
						                                                          vehicleListMvpView.hideSwipeRefresh();
						
						                                                          //Finish the current activity once the error dialog is dismissed.
						                                                          vehicleListMvpView.showErrorDialog(apiException,
						                                                                                             (dialog) -> vehicleListMvpView.finishActivity());
					                                                          }
				                                                          }
			                                                          });
		}
	}
	
	
	private void getUserWaypoints()
	{
		IClient client = GTApplication.getClient();
		if(client != null)
		{
			((GTClient) client).getUserWaypoints(0L,
			                                     new AsyncCallback()
			                                     {
				                                     @Override
				                                     public void onSuccess(Object object)
				                                     {
					                                     // The result is only logged; nothing here stores the
					                                     // waypoints or touches the view, so no
					                                     // isViewAttached check is made.
					                                     if(object instanceof GetUserWaypointsResponse)
					                                     {
						                                     GetUserWaypointsResponse getUserWaypointsResponse = (GetUserWaypointsResponse) object;
						                                     List<Waypoint> waypoints = getUserWaypointsResponse.getWaypoints();
						                                     if(waypoints != null && !waypoints.isEmpty())
						                                     {
							                                     Log.i(LoggerConfig.logTag(), "User waypoints available.");
						                                     }
						                                     else
						                                     {
							                                     Log.i(LoggerConfig.logTag(), "User waypoints not available.");
						                                     }
					                                     }
				                                     }
				
				                                     @Override
				                                     public void onFailure(Exception apiException)
				                                     {
					                                     // A failure is only logged; the user sees nothing.
					                                     Log.e(LoggerConfig.logTag(),
					                                           apiException.getMessage());
				                                     }
			                                     });
		}
	}
	
	private void checkLatestVersion()
	{
		IClient client = GTApplication.getClient();
		if(client != null)
		{
			((GTClient) client).checkLatestVersion(new AsyncCallback()
			{
				@Override
				public void onSuccess(Object object)
				{
					if(object instanceof CheckLatestVersionResponse)
					{
						CheckLatestVersionResponse checkLatestVersionResponse = (CheckLatestVersionResponse) object;
						String newVersionName = checkLatestVersionResponse.getVersion();
						String curVersionName = Utilities.getAppVersion();
						// Compares the names part by part, numerically where both parts are numbers.
						// The dialog appears only when the current name sorts before the server's
						// and the view is still attached.
						int result = compareVersionNames(curVersionName, newVersionName);
						if(result < 0 && isViewAttached())
						{
							vehicleListMvpView.showNewAppVersionAvailableDialog(newVersionName);
						}
					}
				}
				
				@Override
				public void onFailure(Exception e)
				{
					// A failed check is only logged, so the new-version dialog simply does not
					// appear.
					Log.e(LoggerConfig.logTag(),
					      e.getMessage());
				}
			});
		}
	}
	
	private void checkForNote(Vehicle vehicle)
	{
		IClient client = GTApplication.getClient();
		if(client != null)
		{
			// Same cancel behaviour as the location request: it stops whatever task abstractTask
			// holds when the user cancels.
			vehicleListMvpView.showProgressDialog(R.string.loading,
			                                      () ->
			                                      {
				                                      if(abstractTask instanceof AbstractCancellableTask)
				                                      {
					                                      ((AbstractCancellableTask) abstractTask).cancel();
					                                      abstractTask = null;
				                                      }
			                                      });
			
			abstractTask = ((GTClient) client).getNoteByRegNo(vehicle.getRegNo(), new AsyncCallback()
			{
				@Override
				public void onSuccess(Object object)
				{
					if(isViewAttached())
					{
						vehicleListMvpView.hideProgressDialog();
						
						if(object instanceof GetNoteResponse)
						{
							// A found note opens the editor with its content; a success that is
							// not a GetNoteResponse just closes the progress dialog.
							Note note = ((GetNoteResponse) object).getNote();
							showNoteEditDialog(vehicle, note);
						}
					}
				}
				
				@Override
				public void onFailure(Exception apiException)
				{
					if(isViewAttached())
					{
						vehicleListMvpView.hideProgressDialog();
						// NoteNotFoundException is treated as the no-note case, not an error: the
						// editor opens with a null note so the user can create one, and any other
						// failure shows the error dialog.
						if(apiException instanceof NoteNotFoundException)
						{
							showNoteEditDialog(vehicle, null);
						}
						else
						{
							vehicleListMvpView.showErrorDialog(apiException);
						}
					}
				}
			});
		}
	}
	
	@Override
	public void addNote(Vehicle vehicle, Note note)
	{
		IClient client = GTApplication.getClient();
		if(client != null)
		{
			vehicleListMvpView.showProgressDialog(R.string.loading, () ->
			{
				if(abstractTask instanceof AbstractCancellableTask)
				{
					((AbstractCancellableTask) abstractTask).cancel();
					abstractTask = null;
				}
			});
			
			abstractTask = ((GTClient) client).addNote(vehicle, note, new AsyncCallback()
			{
				@Override
				public void onSuccess(Object object)
				{
					if(isViewAttached())
					{
						vehicleListMvpView.hideProgressDialog();
						
						if(object instanceof GetNoteResponse)
						{
							Note note = ((GetNoteResponse) object).getNote();
							// The confirmation toast appears only when the server returns the
							// stored note; a null note or another response type closes the dialog
							// silently.
							if(note != null)
							{
								vehicleListMvpView.showToast(R.string.alert_message_note_added);
							}
						}
					}
				}
				
				@Override
				public void onFailure(Exception apiException)
				{
					if(isViewAttached())
					{
						vehicleListMvpView.hideProgressDialog();
						vehicleListMvpView.showErrorDialog(apiException);
					}
				}
			});
		}
	}
	
	/**
	 * Update a note.
	 */
	@Override
	public void updateNote(Note note)
	{
		IClient client = GTApplication.getClient();
		if(client != null)
		{
			vehicleListMvpView.showProgressDialog(R.string.loading, () ->
			{
				if(abstractTask instanceof AbstractCancellableTask)
				{
					((AbstractCancellableTask) abstractTask).cancel();
					abstractTask = null;
				}
			});
			
			abstractTask = ((GTClient) client).updateNote(note, new AsyncCallback()
			{
				@Override
				public void onSuccess(Object object)
				{
					if(isViewAttached())
					{
						vehicleListMvpView.hideProgressDialog();
						
						if(object instanceof SuccessResponse)
						{
							// The toast shows the message text exactly as the server returned it.
							String message = ((SuccessResponse) object).getMessage();
							vehicleListMvpView.showToast(message);
						}
					}
				}
				
				@Override
				public void onFailure(Exception apiException)
				{
					if(isViewAttached())
					{
						vehicleListMvpView.hideProgressDialog();
						vehicleListMvpView.showErrorDialog(apiException);
					}
				}
			});
		}
	}
	
	@Override
	public void deleteNote(Note note)
	{
		IClient client = GTApplication.getClient();
		if(client != null)
		{
			vehicleListMvpView.showProgressDialog(R.string.loading, () ->
			{
				if(abstractTask instanceof AbstractCancellableTask)
				{
					((AbstractCancellableTask) abstractTask).cancel();
					abstractTask = null;
				}
			});
			
			abstractTask = ((GTClient) client).deleteNote(note, new AsyncCallback()
			{
				@Override
				public void onSuccess(Object object)
				{
					if(isViewAttached())
					{
						vehicleListMvpView.hideProgressDialog();
						
						// As in updateNote, the toast text comes from the server, and the vehicle
						// list is not refreshed here.
						if(object instanceof SuccessResponse)
						{
							String message = ((SuccessResponse) object).getMessage();
							vehicleListMvpView.showToast(message);
						}
					}
				}
				
				@Override
				public void onFailure(Exception apiException)
				{
					if(isViewAttached())
					{
						vehicleListMvpView.hideProgressDialog();
						vehicleListMvpView.showErrorDialog(apiException);
					}
				}
			});
		}
	}
	
	@Override
	public void showNoteEditDialog(Vehicle vehicle, Note note)
	{
		// A null note is passed straight through when no note exists for the vehicle.
		vehicleListMvpView.showNoteEditDialog(vehicle, note);
	}
	
	/**
	 * Submit output control data.
	 */
	@Override
	public void submitOutputControlData(Vehicle vehicle, OutputSensor outputSensor)
	{
		IClient client = GTApplication.getClient();
		if(client != null)
		{
			vehicleListMvpView.showProgressDialog(R.string.loading, () ->
			{
				if(abstractTask instanceof AbstractCancellableTask)
				{
					((AbstractCancellableTask) abstractTask).cancel();
					abstractTask = null;
				}
			});
			
			abstractTask = ((GTClient) client).submitOutputControl(outputSensor, vehicle, new AsyncCallback()
			{
				@Override
				public void onSuccess(Object object)
				{
					if(isViewAttached())
					{
						vehicleListMvpView.hideProgressDialog();
						
						if(object instanceof SubmitOutputControlResponse)
						{
							String message = ((SubmitOutputControlResponse) object).getData().getMessage();
							// An empty or null message skips both the message dialog and the
							// output-control view update, so the row is not redrawn.
							if(!StringUtils.isNullOrEmpty(message))
							{
								// The row is updated only after the user dismisses the message
								// dialog.
								vehicleListMvpView.showMessage(message,
								                               (dialog) -> vehicleListMvpView.updateOutputControlView(outputSensor,
								                                                                                      vehicle));
							}
						}
					}
				}
				
				@Override
				public void onFailure(Exception apiException)
				{
					if(isViewAttached())
					{
						vehicleListMvpView.hideProgressDialog();
						vehicleListMvpView.showErrorDialog(apiException);
					}
				}
			});
		}
	}
	
	@Override
	public void viewChangerImageButtonClick(List<Vehicle> searchedList)
	{
		// Same object as vehicleList, not a copy, so it reflects the last non-empty location
		// result.
		List<Vehicle> fullList = vehicleList;
		
		// The background is set from the type as it was before the switch below.
		vehicleListMvpView.changeViewChangerImageButtonBackground(listViewType);
		
		if(listViewType == Enums.ListViewType.PLAIN)
		{
			listViewType = Enums.ListViewType.DETAILED;
			// Going to DETAILED keeps the current search results if there are any, otherwise shows
			// the full list.
			if(!isListNotNullOrEmpty(searchedList))
			{
				searchedList = fullList;
			}
		}
		else
		{
			// Leaving DETAILED restores swipe refresh and always shows the full list, dropping any
			// search results; a type that is neither value keeps its type but also gets the full
			// list.
			if(listViewType == Enums.ListViewType.DETAILED)
			{
				listViewType = Enums.ListViewType.PLAIN;
				vehicleListMvpView.enableSwipeRefresh();
			}
			searchedList = fullList;
		}
		
		// No refresh happens when both the search list and the full list are empty, for example
		// before the first successful load.
		if(isListNotNullOrEmpty(searchedList))
		{
			vehicleListMvpView.refreshVehicleList(searchedList, listViewType);
		}
	}
	
	/**
	 * Compares dotted version names part by part. Numeric parts are compared as numbers, other
	 * parts as text, and a missing part counts as "0".
	 */
	private int compareVersionNames(String first, String second)
	{
		// Both names must be non-null; split drops trailing empty parts, so 1.2. reads the same as
		// 1.2.
		String[] firstParts  = first.split("\\.");
		String[] secondParts = second.split("\\.");
		// Examples: 1.9 against 1.10 compares 9 with 10 as numbers and returns a negative value,
		// where text order would put 10 first; 1.2 against 1.2.0 pads the missing part with 0 and
		// returns 0; 1.2 against 1.2b compares 2 with 2b as text and returns a negative value.
		int      length      = Math.max(firstParts.length, secondParts.length);
		for(int i = 0; i < length; i++)
		{
			String firstPart  = i < firstParts.length ? firstParts[i] : "0";
			String secondPart = i < secondParts.length ? secondParts[i] : "0";
			int    result;
			if(firstPart.matches("\\d+") && secondPart.matches("\\d+"))
			{
				// BigInteger lets digit runs of any length compare without overflowing int or
				// long.
				result = new BigInteger(firstPart).compareTo(new BigInteger(secondPart));
			}
			else
			{
				// Text order goes by char code, so a numeric part against a non-numeric one is
				// decided by their first differing character, or by length when one is a prefix of
				// the other.
				result = firstPart.compareTo(secondPart);
			}
			if(result != 0)
			{
				// The sign of the first differing part decides the result; later parts are not
				// looked at.
				return result;
			}
		}
		return 0;
	}
	
	private boolean isListNotNullOrEmpty(List<Vehicle> list)
	{
		return list != null && !list.isEmpty();
	}
}
