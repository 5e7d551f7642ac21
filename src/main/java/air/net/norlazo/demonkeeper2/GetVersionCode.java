/*
 * Prints the fixed version string to standard output, ignoring any arguments.
 */
package air.net.norlazo.demonkeeper2;

public class GetVersionCode {

	public static void main(String[] args){
		
		String ver = "1.0.8";
		
		System.out.println( ver );
	}
}
