// Stand-in for the native driver of the device's USB-serial chip, which is not to be had here.
// It plays one device, the last one listed (a test may list more; the others are of another
// kind): on open it sends its ID (random, made at start) as four lines U, V, W, X, prints each
// line written to it as "usb> LINE" (writes to another index are lost) and answers no command
// (a real device encrypts its replies with its own key, which the host only has from a valid
// keys.sto).
package usbdrv;

import java.util.Random;

public final class UsbNative
{
	private static final StringBuffer pending = new StringBuffer();
	private static final String id;
	private static int readTimeout = 0;
	private static int opened = -1;
	public static int devices = 1;

	static
	{
		Random random = new Random();
		String s = "";
		for( int i=0; i<128; i++ )
		{
			s += Integer.toHexString(random.nextInt(16)).toUpperCase();
		}
		id = s;
	}

	public static int SI_GetNumDevices()
	{
		return devices;
	}

	public static String SI_GetProductString(int index, int what)
	{
		return index == devices-1 ? "85B5" : "EA60";
	}

	public static void SI_SetTimeouts(int read, int write)
	{
		readTimeout = read;
	}

	public static boolean SI_Open(int index)
	{
		if( index != devices-1 )
		{
			return false;
		}
		opened = index;
		for( int i=0; i<4; i++ )
		{
			pending.append((char)('U'+i)).append(id, i*32, i*32+32).append("\r\n");
		}
		return true;
	}

	public static void SI_SetBaudRate(int device, int baud)
	{
	}

	public static void SI_Close(int device)
	{
	}

	public static int SI_Read(int device, byte[] buffer, int length)
	{
		synchronized( pending )
		{
			int n = Math.min(length, pending.length());
			for( int i=0; i<n; i++ )
			{
				buffer[i] = (byte)pending.charAt(i);
			}
			pending.delete(0, n);
			if( n > 0 )
			{
				return n;
			}
		}
		try
		{
			Thread.sleep(readTimeout);
		}
		catch( InterruptedException e )
		{
		}
		return 0;
	}

	public static int SI_Write(int device, byte[] data, int length)
	{
		if( device != opened )
		{
			return 0;
		}
		System.out.println("usb> " + new String(data, 0, length).trim());
		return length;
	}

	public static int SI_GetError()
	{
		return 0;
	}
}
