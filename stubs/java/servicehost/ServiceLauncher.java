package servicehost;

import org.boris.winrun4j.AbstractService;

/**
 * Stand-in for the Windows service manager and WinRun4J's service launcher: creates the service
 * class named by the first argument, runs serviceMain on a thread with the other arguments, and on
 * SIGTERM sends serviceRequest(1) (SERVICE_CONTROL_STOP), then waits for serviceMain to return.
 */
public class ServiceLauncher
{
	public static void main(String[] args) throws Exception
	{
		final AbstractService service = (AbstractService) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		final String[] serviceArgs = java.util.Arrays.copyOfRange(args, 1, args.length);
		final int[] result = { -1 };
		final Thread main = new Thread(() -> {
			try {
				result[0] = service.serviceMain(serviceArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.err.println("serviceMain returned " + result[0]);
		}, "serviceMain");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				service.serviceRequest(1);
				main.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}));
		main.start();
		main.join();
	}
}
