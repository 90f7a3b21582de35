/*
 * Reuses FetchOrderTask's request and reply handling with a null third constructor argument,
 * changing only the endpoint it posts to.
 */
package unnamed;

import android.app.Activity;

import com.mirarix.green.Model.RequestModel;

/**
 * Asks again for the status of an order still being processed; SingleOrderHistoryActivity shows
 * the reply and asks again while the order stays pending and its screen is open.
 */
public class OrderStatusTask extends FetchOrderTask {

	public OrderStatusTask(Activity activity, RequestModel request){
		super(activity, request, null);
		// Assigned once the parent constructor has returned, so this value is the one in place
		// when the task runs.
		endpoint = AppConstants.orderStatusEndpoint;
	}
}
