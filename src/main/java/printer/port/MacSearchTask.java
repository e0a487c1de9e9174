/*
 * Search task carrying the MAC address being looked for and the SearchState it shares with its
 * search thread.
 */
package printer.port;

public final class MacSearchTask extends SearchTask {
	public final String           address;
	public final SearchState    state;
	
	public MacSearchTask(String address, SearchState state) {
		super();
		this.address      = address;
		this.state        = state;
	}
}
