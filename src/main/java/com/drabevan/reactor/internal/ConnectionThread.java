/*
 * Runs one outgoing connection on its own thread. run() connects to the server URL, then drives a
 * write loop while an inner InputThread reads, decodes and dispatches incoming packets to the
 * ReactorConnection. Callers hand packets in through enqueuePacket, which adds to the shared
 * packetQueue and wakes the write loop via notifyAll on this object. The write loop sends the
 * handshake batch first, then everything queued, flushes, removes written packets from the queue
 * and marks each one as sent. A redirect packet read on the input side sets redirectUrl and closes
 * the streams, which ends the write loop and makes run() reconnect to the new address.
 */
package com.drabevan.reactor.internal;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

public class ConnectionThread extends Thread implements ChannelListener {
	private String serverUrl;
	private String address;
	private ReactorConnection manager;
	/**
	 * stopping ends the current read and write loops; disconnecting ends the outer loop in run and
	 * is set to true only by shutdown.
	 */
	private boolean stopping, disconnecting, connecting = false;
	private PacketBatch handshake;
	private MessageChannel streams = null;
	private Socket socket = null;
	private IOException connectError = null;
	private InputThread inputThread = null;
	/**
	 * Byte totals that include the 6-byte header of each packet. bytesOut is updated by the write
	 * loop and bytesIn by the input thread.
	 */
	int bytesIn = 0, bytesOut = 0;

	/**
	 * True while the input thread is reading or skipping a payload; reported by isReceiving.
	 */
	boolean busy = false;
	private Vector<Packet> packetQueue = new Vector<Packet>();
	private CertificateTrustManager trustManager = null;
	/**
	 * Written by the input thread when a redirect packet arrives, and consumed by run after the
	 * write loop returns.
	 */
	private String redirectUrl = null;

	public ConnectionThread(ReactorConnection reactorManager, String server,
			PacketBatch firstPackets) {
		serverUrl = server;
		manager = reactorManager;
		handshake = firstPackets;
		stopping = false;
		streams = null;
		setPriority(MIN_PRIORITY);
	}

	@Override
	public void startConnecting() {
		connecting = true;
		start();
	}

	@Override
	public void run() {
		ConsoleLog.log("Socket thread started " + this);
		disconnecting = false;
		connecting = true;
		// Each pass makes one connection attempt and, unless a redirect is pending, ends with
		// shutdown, which sets disconnecting. Without a redirect the loop therefore runs once.
		while(!disconnecting) {
			ConsoleLog.log("Socket thread connection loop " + this);
			mapLocalhost(serverUrl);
			connectTo(serverUrl);
			if (streams != null) {
				runOutputLoop();
				// A redirect skips shutdown, so the loop reconnects to the new address with the
				// same manager and queue.
				if (redirectUrl != null) {
					serverUrl = redirectUrl;
					redirectUrl = null;
					continue;
				}

				// shutdown nulls manager, so it is checked before use.
				if (manager != null && !isDisconnecting())
					manager.checkNetwork();
			}

			shutdown();
		}
		ConsoleLog.log("Connecting loop and socket thread ended gracefully " + this);
	}

	@Override
	public boolean isConnecting() {
		return isDisconnecting() ? false : connecting;
	}

	@Override
	public boolean isDisconnecting() {
		return disconnecting;
	}

	@SuppressWarnings("deprecation")
	public boolean connectTo(String url ) {
		try {
			ConsoleLog.log("Connecting to " + url);


			address = url;
			manager.logConnecting();

			String hostPort = null;
			String[] parts;
			boolean ssl = false;
			if(url.startsWith("ssl://")){
				hostPort = url.replaceFirst("ssl://", "");
				ssl = true;
			}
			else hostPort = url.replaceFirst("socket://", "");
			
			parts = hostPort.split(":");
			ConsoleLog.log("Address: " + parts[0]);
			ConsoleLog.log("Port: " + parts[1]);
			
			if(ssl){
				final SSLContext sc = SSLContext.getInstance("TLS");
				trustManager = manager.getSslManager().createTrustManager();
				// The host part is handed to the trust manager so the server certificate is also
				// checked against this name during the handshake.
				trustManager.setHostname(parts[0]);
				sc.init(null, new TrustManager[] { trustManager }, null);
				socket = (SSLSocket) sc.getSocketFactory().createSocket();
				ConsoleLog.log("SSL Socket created");
			}
			else socket = new Socket();
			
			
			// The connect timeout becomes the read timeout for later blocking reads on this
			// socket.
			socket.setSoTimeout(manager.getConfig().getConnectTimeout());
			socket.setKeepAlive(true);
			
			// connect on a separate thread while this one polls for the result
			Thread connector = new Thread() {
				@Override
				public void run() {
					// When the network is reported unavailable, no connect is attempted and a
					// ProtocolException is recorded instead.
					if(manager.isNetworkAvailable())
					try {
						socket.connect(new InetSocketAddress(parts[0],Integer.parseInt(parts[1])), manager.getConfig().getReconnectDelay());
					}
					catch(NumberFormatException e){
						// Setting socket to null is how the helper signals failure to the polling
						// loop below.
						socket = null;
						e.printStackTrace();
					}
					catch (IOException e) {
						socket = null;
						connectError = e;
						e.printStackTrace();
					} catch(NullPointerException e) {
						socket = null;
						e.printStackTrace();
					}
					else {
						socket = null;
						connectError = new ProtocolException();
					}			
				}
			};
			connector.start();

			// Polling ends when the socket connects, the helper nulls it, or the count passes the
			// delay in whole seconds. With a 5000 ms delay, maxWaitSeconds is 5 and at most five
			// one-second sleeps run. A delay below 1000 ms gives 0, so the loop is skipped and an
			// unconnected socket is closed right away.
			int seconds = 1;
			int maxWaitSeconds = manager.getConfig().getReconnectDelay() / 1000;
			while (socket != null && !socket.isConnected()
					&& seconds <= maxWaitSeconds) {
				seconds++;
				try {
					ConsoleLog.log("Waiting for connection...");
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}

			// On timeout a still-unconnected socket is closed and dropped, and the attempt counts
			// as failed.
			if (seconds > maxWaitSeconds) {
				Socket pending = socket;
				if (pending != null && !pending.isConnected()) {
					try {
						pending.close();
					} catch (IOException ignored) {
					}
					socket = null;
				}
			}

			if (socket == null) {
				if (connectError != null)
					throw connectError;
				throw new IOException("No connection");
			}

			// A shutdown during the wait discards the fresh connection.
			if (disconnecting) {
				socket.close();
				socket = null;
				return (connecting = false);
			}

			streams = new MessageChannel();
			streams.input = socket.getInputStream();
			streams.output = socket.getOutputStream();
			// Assigns false to connecting and returns its negation, which is true.
			return !(connecting = false);
		} catch (Exception e) {
			ConsoleLog.logError("Conn failed", e);
			streams = null;
			manager.onConnectionFailed(e);
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
			socket = null;
			return (connecting = false);
		}
	}

	/**
	 * Starts the reader and sends the handshake batch before any queued packet, then repeatedly
	 * drains the queue. The finally block closes the socket and nulls streams, which is what
	 * isConnected observes.
	 */
	public void runOutputLoop() {
		try {
			stopping = false;
			inputThread = new InputThread();
			inputThread.start();
			ConsoleLog.log("Starting handling network output on thread " + this);

			streams.sendBatch(handshake);

			while (!stopping) {
				int writes = 0;
				Vector<Packet> written = new Vector<Packet>();
				// Packets are read by index without being removed. The written list keeps a packet
				// from being sent twice in one pass when an insertion at the head shifts earlier
				// packets to later indexes.
				Packet pk = getPacket(writes);
				while (pk != null) {
					if (!written.contains(pk)) {
						streams.send(pk);
						written.addElement(pk);
						bytesOut += (pk.getLength() + Packet.getHeaderSize());
						manager.recordOutgoingBytes(pk.getLength() + Packet.getHeaderSize());
					}
					pk = getPacket(++writes);
				}

				streams.flush();

				// Packets leave the queue only after the flush has returned, so a failure while
				// sending leaves them queued.
				for (int i = 0; i < written.size(); i++) {
					Packet packet = written.elementAt(i);
					packetQueue.removeElement(packet);
					// Threads waiting on a packet are woken once it is marked sent.
					synchronized (packet) {
						if (packet != null) {
							packet.sent = true;
							packet.notifyAll();
						}
					}
				}

				synchronized (this) {
					// When idle the loop sleeps up to 10 seconds. enqueue, shutdown and the ending
					// input thread all call notifyAll on this object to wake it sooner.
					if (!hasPackets() && !stopping) {
						try {
							wait(10000);
						} catch (InterruptedException e) {
						}
						;
					}
				}
			}
		} catch (Throwable t) {
			ConsoleLog.logError("Output thread " + this
					+ " exited with exception", t);
		} finally {
			stopping = true;
			try {
				socket.close();
			} catch (IOException e) {
			}
			streams = null;
			socket = null;
		}
		ConsoleLog.log("Socket output loop  " + this + " ended");
	}

	public void send(Packet p) {
		enqueuePacket(p, false);
	}

	@Override
	public void enqueuePacket(Packet p, boolean atHead) {
		if (!isConnected() && !isConnecting()) {
			if ("none".equals(manager.deliveryMode))
				return;
			if ("all".equals(manager.deliveryMode)) {
				ConsoleLog.log("Buffering packet of type " + p.getPacketId());
				enqueue(p, atHead);
				return;
			}

			ConsoleLog.log("No current connection, discarding outgoing packet "
					+ p.getPacketId());

		} else
			enqueue(p, atHead);
	}

	private void enqueue(Packet p, boolean first) {
		synchronized (this) {
			insertPacket(p, first);
			notifyAll();
		}
	}

	private void insertPacket(Packet p, boolean first) {
		if (first)
			packetQueue.insertElementAt(p, 0);
		else
			packetQueue.addElement(p);
	}

	public boolean hasPackets() {
		return (packetQueue.size() > 0);
	}

	public Packet getPacket(int index) {
		synchronized (packetQueue) {
			if (packetQueue.size() > index)
				return packetQueue.elementAt(index);
			return null;
		}
	}

	/**
	 * Builds the JSON text by concatenation and queues it as a packetfail key-value packet. For
	 * example, type 64, length 120 and count 2 give {"type": 64,"length": 120,"failcount": 2},
	 * with the exception class name added when one is given.
	 */
	public void reportFailure(int packetId, int length, int count,
			Throwable exception) {
		String json = "{\"type\": " + packetId;
		json += ",\"length\": " + length;
		json += ",\"failcount\": " + count;
		if (exception != null) {
			json += ",\"exception\": \"" + exception.getClass().getName()
					+ "\"";
		}
		json += "}";
		send(new KeyValuePacket("packetfail", json));
	}

	public class InputThread extends Thread {
		@Override
		public void run() {
			try {
				readPackets();
			} catch (EOFException e) {
				ConsoleLog.log("InputStream closed (EOFException)");
			} catch (SocketException e) {
				ConsoleLog.log("Socket closed (SocketException)");
			} catch (Throwable t) {
				ConsoleLog.logError("exception on conn input thread " + this, t);
			}

			ConsoleLog.log("Socket input thread " + this + " died");
			// Whatever ends the reader also ends the write loop, which is woken here so it can
			// close the socket.
			stopping = true;
			synchronized (ConnectionThread.this) {
				ConnectionThread.this.notifyAll();
			}
		}

		public void readPackets() throws IOException {
			ConsoleLog.log("Starting handling network input on thread " + this);
			int packetsRead = 0;
			int failCount = 0;
			InputStream input;
			// Reading stops when stopping is set or after ten consecutive decode failures; a
			// successfully handled packet resets the count.
			while (!stopping && failCount < 10) {
				if (streams != null)
					input = streams.input;
				else
					input = null;
				// While streams is not yet set, the reader waits in half-second steps.
				if (input == null) {
					synchronized (this) {
						try {
							wait(500);
						} catch (InterruptedException e2) {
						}
					}
					continue;
				}

				// readFully blocks until the whole 6-byte header has arrived, or throws
				// EOFException when the stream ends.
				DataInputStream dataIn = new DataInputStream(input);

				byte[] header = new byte[Packet.getHeaderSize()];
				dataIn.readFully(header);
				if (stopping)
					break;

				bytesIn += header.length;
				manager.recordIncomingBytes(header.length);

				int packetId = Packet.readPacketId(header);
				int length = Packet.readLength(header);

				byte[] packetBuf;
				try {
					// The buffer starts at no more than 8192 bytes and readPayload grows it, so a
					// large declared length is not allocated up front. A negative length throws
					// here and takes the skip path, which then skips nothing.
					packetBuf = new byte[Math.min(length, 8192)];
				} catch (Throwable t) {
					reportFailure(packetId, length, failCount, t);
					ConsoleLog.logError(
							"Could not allocate packet buffer for packet with "
									+ packetId + " and length " + length, t);
					packetBuf = null;
				}

				busy = true;
				// When allocation failed, the payload is skipped so the stream stays aligned on
				// the next header.
				if (packetBuf == null) {
					int totalSkipped = 0;
					while (totalSkipped < length) {
						totalSkipped += dataIn.skipBytes(length - totalSkipped);
					}

					bytesIn += totalSkipped;
					manager.recordIncomingBytes(totalSkipped);

					continue;
				}

				packetBuf = readPayload(dataIn, packetBuf, length);

				bytesIn += packetBuf.length;
				manager.recordIncomingBytes(packetBuf.length);
				busy = false;

				if (stopping)
					return;

				Throwable exception = null;
				try {
					Packet data = Packet.decode(new DataInputStream(
							new ByteArrayInputStream(packetBuf)), packetBuf,
							packetId, length);

					// A redirect records the new URL, closes the streams so the write loop ends,
					// and stops this reader; run then reconnects.
					if (data instanceof RedirectPacket) {
						RedirectPacket rd = (RedirectPacket) data;
						ConsoleLog.log("Redirecting to " + rd.getProtocol()
								+ "://"
								+ rd.getHost() + ":"
								+ rd.getPort()
								);
						redirectUrl = rd.getProtocol() + "://" + rd.getHost() + ":" + rd.getPort();
						closeStreams();
						return;
					}

					// The first decoded packet marks the connection successful whether or not it
					// is a welcome packet.
					if (packetsRead == 0) {
						if (!(data instanceof WelcomePacket)) {
							ConsoleLog.warn("First packet wasn't a welcome packet ("
									+ data
									+ "), "
									+ "you are most likely running towards an old server, allowing the connection to succeed nevertheless");
						} else
							ConsoleLog
									.log("Welcome packet received, marking connection successful");

						manager.onConnected();
						packetsRead++;
					}

					if (data != null) {
						try {
							if (manager == null)
								return;

							manager.handlePacket(data);
						} catch (Throwable t) {
							// A handler exception is only logged and does not count as a decode
							// failure.
							failCount = 0;

							ConsoleLog.logError("Could not handle packet "
									+ packetId + ", length=" + length, t);
						}

						failCount = 0;
					}
				} catch (Throwable t) {
					failCount++;
					exception = t;
					reportFailure(packetId, length, failCount, exception);
					ConsoleLog.logError("Could not parse packet " + packetId
							+ " with length " + length, exception);
				} finally {
					busy = false;
				}
			}
		}
	}

	/**
	 * Fills exactly length bytes, doubling the buffer whenever it is full but never beyond length.
	 * For example, length 20000 grows 8192 to 16384 and then to 20000. The returned array may be a
	 * new copy, so callers must use the return value.
	 */
	private static byte[] readPayload(DataInputStream in, byte[] buf, int length) throws IOException {
		int read = 0;
		while (read < length) {
			if (read == buf.length) {
				// The long arithmetic keeps the doubling from overflowing int for large buffers.
				buf = Arrays.copyOf(buf, (int) Math.min((long) length, 2L * buf.length));
			}
			int n = in.read(buf, read, buf.length - read);
			if (n < 0)
				throw new EOFException();
			read += n;
		}
		return buf;
	}

	@Override
	public boolean isConnected() {
		return (!isDisconnecting() && streams != null);		
	}

	@Override
	public void shutdown() {
		ConsoleLog.log("Disconnecting Socket Thread!");
		synchronized (this) {
			disconnecting = true;
			stopping = true;
			notifyAll();
			closeStreams();
			manager = null;
		}
	}
	
	/**
	 * Each close is attempted separately, and every failure is swallowed, including streams or
	 * socket being null, so this can be called in any state.
	 */
	public void closeStreams(){
		stopping = true;
		ConsoleLog.log("Closing socket stream");
		try {
			streams.input.close();
		} catch (Throwable t) {}
		try {
			streams.output.close();
		} catch (Throwable t) {}
		try {
			socket.close();
		} catch (Throwable t) {}

		ConsoleLog.log("Socket stream closed");
	}
	
	@Override
	public boolean isReceiving() {
		return busy;
	}

	@Override
	public void setPacketQueue(Vector packets) {
		this.packetQueue = packets;
	}
	
	// rewrites loopback hosts to the address the Android emulator uses for its host machine
	public static String mapLocalhost(String url) {
		return url.replace("//localhost", "//10.0.2.2").replace("//127.0.0.1", "//10.0.2.2");
	}
}
