/*
 * Runs a background loop that finds a matching USB serial device, keeps it open and exchanges
 * newline-terminated text lines with it. In mode 0, run polls for a device and opens it. In mode
 * 1, it reads bytes, sends a keep-alive once a second and calls sendNext once per pass.
 * processBytes assembles incoming lines. Lines starting U to X build a device id that loadKeys
 * turns into keyTable; all other lines are decoded and parsed by handleMessage into SerialMessages
 * posted to MessageQueue. In the other direction, onMessageEvent queues messages from
 * MessageQueue, and sendNext writes them one at a time, framed with a checksum, while the waiting
 * flag gates replies.
 */
package galrefen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import usbdrv.UsbNative;

public final class UsbSerialThread extends Thread implements SerialListener
{
	/**
	 * Set by every constructor call, so getInstance returns the most recently created thread.
	 */
	private static UsbSerialThread instance;
	
	/**
	 * Stamped on every message this thread posts; onMessageEvent skips messages carrying it, so
	 * posts are not echoed back to the device.
	 */
	private int threadId;
	
	private static boolean initialized = false;

	/**
	 * Outgoing messages, filled from onMessageEvent and drained by sendNext in run.
	 */
	private Vector queue = new Vector();

	/**
	 * Index passed to every UsbNative call once a device is open.
	 */
	private static int deviceIndex = 0;

	/**
	 * True when the next queued message may be sent. sendNext clears it after a write; a B reply
	 * or the retry limit sets it again.
	 */
	private boolean waiting = true;

	/**
	 * Counts sendNext calls while waiting is false; once past 200, error 2 is raised.
	 */
	private int retryCount = 0;

	private Vector listeners = new Vector();
	
	private long lastReceived = System.currentTimeMillis(); 
	
	/**
	 * U starts the id afresh, V and W append, and X appends then triggers loadKeys.
	 */
	private String idBuffer = "";
	
	/**
	 * -1 before any status is fired; lets status fire only on change and be replayed to new
	 * listeners.
	 */
	private int lastState = -1;
	
	
	/**
	 * When false, encode and decode pass text through unchanged and X lines do not call loadKeys.
	 */
	private static boolean decodingEnabled = true;
	/**
	 * Indexed by keyIdx in encode and decode, and filled by loadKeys.
	 */
	private static int[] keyTable = new int[32];
	
	/**
	 * Static cursor shared by decode and nextKeyValue; decode resets it for each line.
	 */
	private static String text;
	private static int textPos;

	/**
	 * Reads two characters as one byte: the high nibble is offset from 'C' and the low from 'H',
	 * the inverse of encodeByte. Example: "DJ" gives (1<<4)|2 = 0x12.
	 */
	private static int nextKeyValue()
	{
		int result = (text.charAt(textPos++)-'C')<<4;
		result |= (text.charAt(textPos++)-'H');
		return result;
	}

	/**
	 * Derives a 128-character lookup string from the id, then reads keys.sto. The file holds an
	 * 871-byte mask, then 29120 masked bytes forming lines, then 9 checksum bytes. The line whose
	 * first 128 characters equal the lookup string supplies keyTable. If there is no match, a
	 * checksum mismatch or any exception, an ErrorDialog is shown unless one has been shown
	 * already.
	 */
	private static void loadKeys(String id)
	{
		boolean decryptionOk = false;
		
		try
		{
			String s = "";
			final int keyTotal = 19;
			int checksumTmp[] = new int[9];
			int checksumAcc = 0;

			// Checksum slots start at 19+3i, that is 19, 22, up to 43.
			for( int i=0; i<9; i++ )
			{
				checksumTmp[i] = keyTotal+i*3;
			}


			//nun den Schlüssel erstellen
			for( int i=0; i<64; i++ )
			{
				// Two hex digits per step; an id shorter than 128 hex digits throws here and ends
				// up in the outer catch.
				String idPart = id.substring(i<<1, (i<<1)+2);

				int part;

				part = Integer.decode("0x"+idPart);
				// (i%16)%5 always yields an index from 0 to 4, so every keyBytes entry is used.
				part ^= keyBytes[(i%16)%5];
				part ^= 'a';
				s += String.format("%02X", part);
			}

			FileInputStream file = new FileInputStream("keys.sto");

			//Die Big-Liste einlesen

			int[] list = new int[888];

			for( int i=0; i<871; i++ )
			{
				list[i] = file.read()&0xff;
			}

			//nun die Permutationsdatei einlesen
			String line = "";

			int data;

			for( int i=0; i<29120; i++ )
			{
				data = file.read()&0xff;
				// The checksum covers the bytes as stored, before unmasking, spread over the 9
				// slots in turn.
				checksumTmp[checksumAcc] ^= data;

				checksumAcc = (checksumAcc+1)%9;

				// Unmasks with the mask byte at the same position modulo 871.
				data = data ^ list[i%871];

				if( data == 10 )
				{
					//zeile zu ende...

					try
					{
						// A line shorter than 128 characters throws here and is skipped by the
						// empty catch.
						if( line.substring(0,128).equals(s) )
						{
							//dieser key ist es!
							for( int j=0; j<32; j++ )
							{
								int part;

								// Key values are the 32 hex pairs that follow the 128-character
								// prefix.
								part = Integer.decode("0x"+line.substring(j*2+128, j*2+2+128));
								keyTable[j] = part;
							}

							decryptionOk = true;
						}

					}
					catch( Exception e2 )
					{
					}

					line = "";
				}
				else
					line +=new Character((char)data);
			}


			// A mismatch in slot i also overwrites keyTable[i], so a matched key is spoiled too.
			for( int i=0; i<9; i++ )
			{
				data = file.read()&0xff;
				if( data != checksumTmp[i] )
				{
					keyTable[i] = 0x12;
					decryptionOk = false;
				}
			}

		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		// Centred over the main frame when it is visible; otherwise the same offset is added to
		// the screen centre.
		if( !decryptionOk && !ErrorDialog.shown )
		{
			CMainFrame.getInstance();
			ErrorDialog requestDialog= new ErrorDialog();

			Dimension dim = requestDialog.getPreferredSize();

			Dimension frameSize = CMainFrame.getInstance().getSize();
			Point loc = new java.awt.Point((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2, (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight() / 2);
			if( CMainFrame.getInstance().isVisible() )
			{
				loc = CMainFrame.getInstance().getLocation();
			}

			requestDialog.setLocation(((frameSize.width - dim.width)/2) +loc.x,((frameSize.height - dim.height) / 2)+loc.y);

			requestDialog.pack();
			requestDialog.setVisible(true);
		}
	}
	


	// XOR key applied to the device ID (placeholder values)
	private static final int[] keyBytes =
	{
			0x00,
			0x00,
			0x00,
			0x00,
			0x00,
	};

	/**
	 * Inverse of encode. The first seed starts the chain, and bits 3 to 7 of the second give the
	 * start key index 0 to 31. Each later byte is XORed with the previous encrypted byte, rotated,
	 * and with keyTable[keyIdx].
	 */
	private static String decode( String encoded )
	{
		// Output holds at most 100 bytes; a longer line throws, and processBytes catches it.
		byte[] tmp = new byte[100];
		int[] keyData = new int[2];
		int pos = 0;
		if( !decodingEnabled )
		{
			return encoded;
		}		

		text = encoded;
		textPos = 0;
		
		// The first two values are the random seeds chosen by the sender
		keyData[0] = nextKeyValue();
		keyData[1] = nextKeyValue();
		
		int lastEnc = keyData[0];

		int keyIdx = (keyData[1]>>3)&0x1f;

		while( textPos < text.length() )
		{
			int enc = nextKeyValue();
			int dec = lastEnc ^ enc ^ keyTable[keyIdx];

			tmp[pos++] = (byte)dec;

			// Rotates the low 8 bits left by one; higher bits are dropped by the byte cast.
			// Example: 0x81 gives 0x103, whose low byte is 0x03.
			lastEnc = (enc<<1|((enc>>7)&0x01));

			keyIdx = (keyIdx+1)%32;
		}

		return new String(tmp,0,pos);
	}


	/**
	 * Shared output buffer reset by each encode call. Its 100 characters fit the two seeds plus 48
	 * data bytes; longer input throws.
	 */
	private static byte[] encodeBuffer = new byte[100];
	private static int encodePos = 0;

	private static void encodeByte( int value )
	{
 
		// Example: 0x12 becomes 'D' then 'J'.
		encodeBuffer[encodePos++] = (byte)(((value>>4)&0xf)+'C');
		encodeBuffer[encodePos++] = (byte)((value&0xf)+'H');
	}
 
	private static String encode( String l )
	{
		// Each seed ends up in 0 to 255.
		int randA = (int)(Math.random()*123456)%256;
		int randB = (int)(Math.random()*123456)%256;

		byte[] data = l.getBytes();

		if( !decodingEnabled )
		{
			return l;		
		}

		encodePos = 0;

		// Send the two random seed values first
		encodeByte(randB);
		// The seed sent first starts the chain; the second gives the start key index, matching
		// decode's reading order.
		encodeByte(randA);
		
		int keyIdx = (randA>>3)&0x1f;

		int lastEnc = randB;

		for( int i=0; i<data.length; i++ )
		{
			int enc = (data[i]&0xff) ^ keyTable[keyIdx] ^ lastEnc;
			encodeByte(enc&0xff);

			lastEnc = (enc<<1|((enc>>7)&0x01));

			keyIdx =((keyIdx+1+data[i])&0x1f);
		}

		// The newline ends the line on the wire.
		return new String(encodeBuffer,0,encodePos)+"\n";
	}
	
	/**
	 * Registers with MessageQueue and starts itself, so construction alone sets the loop running;
	 * threadId comes from a shared counter.
	 */
	public UsbSerialThread()
	{
		instance = this;

		MessageQueue.register(this);


		threadId = ++ThreadCounter.count;
		start();

	}

	public final void run()
	{
		int mode = 0;
		Date lastKeepAliveTime = new Date();

		while(true)
		{
			switch( mode )
			{
			case 0:
			{
				//wait for device....
				try
				{
					sleep(300);
				}
				catch( InterruptedException e )
				{
				}

				int count = UsbNative.SI_GetNumDevices();
				// Scans from the highest index down and opens the first device whose product
				// string matches either value.
				int i=count-1;
				while( i>=0 )
				{
					String product =  UsbNative.SI_GetProductString(i,4);

					if( product.equalsIgnoreCase("0f91") || product.equalsIgnoreCase("85B5") )
					{
						// Matching device found, open it

						UsbNative.SI_SetTimeouts(100, 1000);

						deviceIndex = i;

						boolean result = UsbNative.SI_Open(i);


						if( result )
						{
							mode = 1;
							UsbNative.SI_SetBaudRate(deviceIndex,9600);
							CMainFrame.statusLabel.setBackground(Color.green);
							CMainFrame.statusLabel.setOpaque(true);
							// This break leaves only the inner while; the switch break then ends
							// the pass.
							break;
						}
					}

					i--;
				}
				// Anything queued while disconnected is discarded on every polling pass.
				queue.clear();
			}
			break;


			case 1:
			{
				//Falls Schnittstelle nicht i.o., dann verbindung schließen!

				byte buffer[] = new byte[256];

				// The result is the count of bytes read; bytes are passed on only when it is
				// positive.
				int result =  UsbNative.SI_Read (deviceIndex, buffer, 256);

				if( result > 0 )
				{
					//Buffer empfangen...
					processBytes(buffer,result);
				}

				//Jede Sekunde senden wir ein Keep Alive
				if( new Date().getTime() > lastKeepAliveTime.getTime()+1000 )
				{
					String s = encode("C");
					
					result = UsbNative.SI_Write(deviceIndex,s.getBytes(),s.length());

					try
					{
						sleep(50);
					}
					catch( InterruptedException e )
					{
						e.printStackTrace();
					}

					int error;

					// Any other nonzero error closes the device and drops back to mode 0. On 14,
					// the continue skips sendNext, the status check and the timestamp update, so
					// the keep-alive is sent again on the next pass.
					if( (error = UsbNative.SI_GetError()) != 0 )
					{
						if( error == 14 )
						{
							// Write timeout: try again on the next pass
							continue;
						}

						//Reinitialisieren
						mode=0;
						fireStatus(1);
						CMainFrame.statusLabel.setBackground(Color.gray);
						CMainFrame.statusLabel.setOpaque(false);
						UsbNative.SI_Close(deviceIndex);
					}

					lastKeepAliveTime = new Date();
				}


				sendNext();
			}
			break;
			}

		

			// State 1 when nothing was received for 2 seconds, otherwise state 2
			if( System.currentTimeMillis()>lastReceived + 2000 )
			{
				// Fires only on a change of state.
				if( lastState != 1 )
				{
					fireStatus(1);
				}

				lastState = 1;
			}
			else
			{
				if( lastState != 2 )
				{
					fireStatus(2);
				}

				lastState = 2;
			}

		}
	}
	
	
	
	/**
	 * Holds the line being assembled; bytes beyond 1000 are dropped until the line ends.
	 */
	private byte[] receiveBuffer = new byte[1000];
	private int receivePos = 0;
	
	/**
	 * Zero bytes are skipped, and CR or LF ends a line, so CRLF leaves an empty line that the
	 * length test drops. U to X lines carry the id without encoding. Other lines go through decode
	 * and then handleMessage; an exception from either is printed and the line is lost.
	 */
	private void processBytes(byte[] buffer, int count)
	{
		for( int i=0; i<count; i++ )
		{
			byte b = buffer[i];

			if( b != 0 )
			{
				if( b!= '\r' && b!='\n' )
				{
					if( receivePos < receiveBuffer.length )
					{
						receiveBuffer[receivePos++] = b;
					}
				}
				else
				{
					//Zeile vollständig...

					String line = new String(receiveBuffer,0,receivePos);

					if( line.length() >= 2 )
					{
						if( line.startsWith("U") )
						{
							System.out.println(" ID recived ->"+line);
							idBuffer = line.substring(1);
						}
						else
							if( line.startsWith("V") )
							{
								System.out.println(" ID recived ->"+line);
								idBuffer = idBuffer+line.substring(1);
							}
							else
								if( line.startsWith("W") )
								{
									System.out.println(" ID recived ->"+line);
									idBuffer = idBuffer+line.substring(1);
								}
								else
									if( line.startsWith("X") )
									{
										System.out.println(" ID recived ->"+line);
										idBuffer = idBuffer+line.substring(1);

										//schlüssel laden
										if( decodingEnabled )
										{
										loadKeys(idBuffer);
										}
									}
									else
									{
										try
										{
											handleMessage(decode(line));
										}
										catch( Exception e )
										{
											e.printStackTrace();
										}
									}
					}


					receivePos = 0;
				}
			}

		}
		
	}
	
	/**
	 * Sends at most one queued message per call. Key 999 is a control message sent regardless of
	 * waiting; value 1 writes an encoded "A" and removes the message.
	 */
	private void sendNext()
	{
		if( queue.size() > 0 )
		{
			SerialMessage m = ((SerialMessage)queue.get(0));

			// Only its waitsForReply is used, and only for keys other than 999.
			MessageQueue mq = MessageQueue.get(m.getKey());

			if( m.getKey()==999 )
			{
				switch( m.getValue() )
				{
				case 1:
					//Connect
				{
					String s = encode("A");
					
					try
					{
						UsbNative.SI_Write (deviceIndex,s.getBytes(),s.length());
						sleep(1);
					}
					catch( Exception  e2)
					{
					}

					queue.remove(0);
				}
				break;
				}
			}
			else
			{
				if( waiting ) 
				{
					waiting = false;
					retryCount = 0;

					//Auch nur senden wenn wartend sind...
					//Äquivalente Nachrichten verwerfen

					if( mq.waitsForReply )
					{
						// All queued messages with this key collapse to the newest one, so only
						// the latest value is sent.
						m = takeMatching(m);
					}
					else
					{
						queue.remove(0);
					}

					int k,v;
					
					k = m.getKey();
					v = m.getValue();
					
					// Example: key 5, value 1 gives "S5:1;". The character sum is 83+53+58+49+59 =
					// 302, whose low byte is 46, so "S5:1;46" is sent.
					String s = "S"+k+":"+v+";";
									
					int sum = 0;
					
					for( int i=0; i<s.length(); i++ )
					{
						sum += s.charAt(i);
					}
				
					s=s+(sum&0xff);
					
					s = encode(s);
					
					try
					{
					UsbNative.SI_Write (deviceIndex,s.getBytes(),s.length());
					sleep(1);
					
					int error = UsbNative.SI_GetError();
					

					// Repeat the write as long as it times out
					while( error == 14 )
					{
						UsbNative.SI_Write (deviceIndex,s.getBytes(),s.length());
						sleep(1);
						error = UsbNative.SI_GetError();						
					}
					}
					catch( Exception e)
					{
					}
					
					fireError(0);

				}
			}
		}

		if( waiting == false )
		{
			// Past 200 calls without a reply, raises error 2 and shows a modal dialog on this
			// thread. That blocks the loop until the dialog is dismissed, then allows the next
			// send.
			if( retryCount++ > 200 )
			{
				fireError(2);
				String s = "transmission error. Please check Connection!";
				
				s = Translator.translate(s);
				String errString = "Error";
				
				errString = Translator.translate(errString);

				
		        JOptionPane.showMessageDialog( null, s, errString, JOptionPane.ERROR_MESSAGE);
				
			
				System.out.println("Timeout!");
				waiting = true; 
			}
		}
	}
	
	/**
	 * If the line contains ';', the text after it must equal the low byte of the character sum up
	 * to and including the ';', as built in sendNext; otherwise the line is dropped. Lines without
	 * ';' go unchecked. Afterwards data holds only the part before ';'.
	 */
	private void handleMessage(String data)
	{
		int receivedSum = -1;
		
		//Prüfren ob wir eine Checksumme haben
		if( data.indexOf(";") >= 0 )
		{
			String num = data.substring(data.indexOf(";")+1);
			
			try
			{
				receivedSum = Integer.parseInt(num);
			}
			catch( NumberFormatException e )
			{
				receivedSum = -1;
			}
			
			String summedPart = data.substring(0, data.indexOf(";")+1);
			
			int check = 0;

			for( int i=0; i<summedPart.length(); i++ )
			{
				check += summedPart.charAt(i);
			}
			
			check &= 0xff;
				
			data = summedPart.substring(0, summedPart.indexOf(";"));
			
			if( check != receivedSum )
			{
				//ungültig
				System.out.println("Checksumerror bei empfangenen Daten!");
				return;
			}
		}
		
		int errorId = 0;	
		
		// p is found before the B is stripped, so substring(p) lands after ':'. Example: "B7:3"
		// gives p=2 and data "7:3", hence "3" and error 3. Without ':', parsing throws and errorId
		// stays 0.
		if( data.startsWith("B") && !data.startsWith("BOO") && !data.startsWith("B:") )
		{
			waiting = true;
			
			fireError(1);
			try
			{
				int p = data.indexOf(":");
				data = data.substring(1);
				
				errorId = Integer.parseInt(data.substring(p));
			}
			catch( Exception e )
			{
			}
			
			switch( errorId )
			{
				case 1:
					fireError(1);
					break;
					
				case 2:
					fireError(1);
					break;
			
				case 3:
					fireError(3);
					break;
				
				default:
					break;
			}
		}
		
		// Example: "I12:7 8" gives p=3, key "12" and data "7 8", so values 7 then 8 are posted
		// under key 12. Any parse error drops the line and leaves lastReceived unchanged.
		if( data.startsWith("I") )
		{
			//Datenzeile kommt derher...
			try
			{
			int p = data.indexOf(":");
			data = data.substring(1);

			String strKey = data.substring(0,p-1);
			data = data.substring(p);

			if( data.indexOf(' ')>=0 )
			{
				int key = Integer.parseInt(strKey);
				StringTokenizer t = new StringTokenizer(data);
				int value = 0;
				while( t.hasMoreElements() )
				{
					value = Integer.parseInt(t.nextToken());
					SerialMessage message = new SerialMessage(threadId,key,value);
					MessageQueue.post(message);
				}
			}
			else
			{
				int key = Integer.parseInt(strKey);

				int value = Integer.parseInt(data);

				SerialMessage message = new SerialMessage(threadId,key,value);

				MessageQueue.post(message);
			}
			
				this.lastReceived = System.currentTimeMillis();
		
			}
			catch( Exception e )
			{
			}
		}
	}
	
	
	/**
	 * Called by MessageQueue after registration in the constructor. Only broadcast queues are
	 * forwarded, keyed by the queue's id rather than the message's key.
	 */
	public final void onMessageEvent(MessageQueue source, SerialMessage m)
	{
		if( CMainClass.shuttingDown )
			return;
		
		if( m.getSender() == threadId  )
		{
			return;
		}
		
		if( source.broadcast )
		{
			enqueue(new SerialMessage(threadId,source.id, m.getValue()));
		}
	}
	
	/**
	 * Scans the whole queue, including m itself at the head, removing each message with the same
	 * key; i-- revisits the index after a removal. Returns the last one found.
	 */
	private synchronized SerialMessage takeMatching(SerialMessage m)
	{
		SerialMessage result = m;
		
		// Drop all queued messages with the same key and keep the last one
		for( int i=0; i<queue.size(); i++ )
		{
			SerialMessage last = (SerialMessage)queue.get(i);

			if( last.getKey() == m.getKey() )
			{
				result = last;

				queue.removeElementAt(i);
				i--;
			}
		}
		
		
		return result;
	}
	
	
	private synchronized void enqueue(SerialMessage m)
	{
		
		queue.add(m);
	}
	
	private void fireStatus(int what)
	{	
		int i;
	
		for( i=0; i<listeners.size(); i++ )
		{
			 ((StatusListener)listeners.get(i)).onStatus(what);
		}
		
	}
	
	private void fireError(int what)
	{
		int i;
		
		for( i=0; i<listeners.size(); i++ )
		{
			 ((StatusListener)listeners.get(i)).onError(what);
		}
	}
	
	
	/**
	 * A new listener at once receives the current state, which is -1 if none has been fired yet.
	 */
	public final void addListener(StatusListener l)
	{
		listeners.add(l);
		l.onStatus(lastState);
	}
	
	
	/**
	 * Null until the first constructor call.
	 */
	public static UsbSerialThread getInstance()
	{
		return instance;
	}
	
}
