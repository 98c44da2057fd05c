package gen.app;

/**
 * The order record kept for one row of the periodic summary, one list for the main run
 * (AppState.pendingOrders) and one for secondary runs (AppState.closedOrders).
 */
public class Order {
}
