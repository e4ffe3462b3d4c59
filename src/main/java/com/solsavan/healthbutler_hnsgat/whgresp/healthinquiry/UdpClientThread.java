/*
 * Runs one UDP exchange on its own thread: it sends a single datagram to a host and port, then
 * waits for one reply. Each stage is posted to the Handler as a Message whose what is one of the
 * codes below and whose obj is a string. run reads the address, message and timeout fields once,
 * so setters must be called before start(). The socket is closed in finally whether the exchange
 * succeeds or throws.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solsavan.healthbutler_hnsgat.util.L;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * udp 简单udp连接 发送数据
 * 
 */
public class UdpClientThread extends Thread {
	public final static int STARTCONNECT = 30001;
	public final static int SENDMESSAGE_SUCCESS = 30002;
	public final static int SENDMESSAGE_ERROR = 30003;
	public final static int SENDMESSAGE_CONTENT = 30004;
	public final static int RECIVERMESSAGE_SUCCESS = 30005;
	// 发送和接受数据的长度
	public final static int SENDORRECIVERDATALENGTH = 1024000 * 2;
	private String mServerIp;
	private int mport;
	private Handler handler;
	/**
	 * This is applied to the socket as the receive timeout, so the receive below stops waiting.
	 */
	private int CONNECT_TIMEOUT=10000;
	private String sendMsg;
	// 构造函数
	public UdpClientThread(String serverIp, int port, Handler hand) {
		this.mServerIp = serverIp;
		this.mport = port;
		this.handler = hand;
	}
	public UdpClientThread(String serverIp, int port, Handler hand,String msgData) {
		this.mServerIp = serverIp;
		this.mport = port;
		this.handler = hand;
		this.sendMsg=msgData;
	}
	public UdpClientThread() {
		super();
	}

	public UdpClientThread(Runnable target) {
		super(target);
	}

	@Override
	public void run() {
		DatagramSocket socket = null;
		try {
			try {
				// Interruption during the 500 ms pause is only printed and the send still goes
				// ahead.
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			InetAddress serverAddr=null;
			serverAddr = InetAddress.getByName(mServerIp);// 服务器ip地址
			updateUIChatData("Client: Start connecting\n",
					STARTCONNECT);// 更新UI
			// The unbound socket gets an ephemeral local port, and the reply must arrive on that
			// same port because this socket also does the receive.
			socket = new DatagramSocket();
			byte[] buf = null;
			if (!TextUtils.isEmpty(sendMsg)) {
				// Encoded with the platform default charset, while the reply is decoded as UTF-8.
				buf = sendMsg.getBytes();
			} else {
				String str = "Default message";
				buf = str.getBytes();
			}
			
			DatagramPacket packet = new DatagramPacket(buf, buf.length,
					serverAddr, mport);
			updateUIChatData(new String(buf),
					SENDMESSAGE_CONTENT);// 发送数据
			socket.send(packet);
			updateUIChatData("Client: Succeed!",
					SENDMESSAGE_SUCCESS);// 发送成功更新

			byte[] reData = new byte[UdpClientThread.SENDORRECIVERDATALENGTH];
			DatagramPacket pac = new DatagramPacket(reData, reData.length);
			// The timeout is set after the send. A missing reply raises SocketTimeoutException
			// into the catch below, which only logs it and posts no handler message.
			socket.setSoTimeout(CONNECT_TIMEOUT);
			socket.receive(pac);
			// Only the received length is decoded, not the whole buffer.
			String msg = new String(pac.getData(), 0, pac.getLength(), "utf-8");
			updateUIChatData(msg,
					RECIVERMESSAGE_SUCCESS);// 接收成功更新

		} catch (Exception e) {
			L.e("-----发送异常---->>"+e.getMessage());
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	/**
	 * Called from the worker thread; the Handler delivers the message on its own thread.
	 */
	public void updateUIChatData(String str, int what) {
		Message msg = Message.obtain();
		msg.obj = str;
		msg.what = what;
		handler.sendMessage(msg);
	}
	public int getCONNECT_TIMEOUT() {
		return CONNECT_TIMEOUT;
	}
	public void setCONNECT_TIMEOUT(int cONNECT_TIMEOUT) {
		CONNECT_TIMEOUT = cONNECT_TIMEOUT;
	}
	public String getSendMsg() {
		return sendMsg;
	}
	public void setSendMsg(String sendMsg) {
		this.sendMsg = sendMsg;
	}

}
