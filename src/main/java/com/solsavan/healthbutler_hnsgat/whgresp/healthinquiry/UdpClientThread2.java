/*
 * Keeps one UDP socket open for repeated sends and a continuous receive loop. The constructor
 * calls init, which creates the socket, applies the receive timeout and resolves the host. Each
 * sendData call starts a new thread for one datagram. listenrData starts a loop thread that
 * receives until closeSocket clears isListener. Every outcome reaches the Handler as a Message
 * with a what code and a string obj.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solsavan.healthbutler_hnsgat.util.L;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * UDP 连接 
 * 
 */
public class UdpClientThread2 {
	public final static int STARTCONNECT = 30001;
	public final static int ERRORCONNECT_TIMEOUT = 30006;
	public final static int SENDMESSAGE_SUCCESS = 30002;
	public final static int SENDMESSAGE_ERROR = 30003;
	public final static int SENDMESSAGE_CONTENT = 30004;
	public final static int RECIVERMESSAGE_SUCCESS = 30005;
	// 发送和接受数据的长度
	public final static int SENDORRECIVERDATALENGTH = 1024 * 40;
	private String mServerIp;
	private int mport;
	private Handler handler;
	/**
	 * Applied only inside init, so changing it through the setter after construction does not
	 * change the socket's timeout.
	 */
	private int CONNECT_TIMEOUT = 1000 * 16;
	// 构造函数
	public UdpClientThread2(String serverIp, int port, Handler hand) {
		this.mServerIp = serverIp;
		this.mport = port;
		this.handler = hand;
		init();
	}
	private DatagramSocket socket = null;
	private InetAddress serverAddr;
	public boolean isListener = true;

	private void init() {
		try {
			if (socket == null) {
				socket = new DatagramSocket();
			}
			// Each receive in the listener loop waits at most this long; with 16000 ms, every 16
			// quiet seconds post one ERRORCONNECT_TIMEOUT message and the loop keeps going.
			socket.setSoTimeout(CONNECT_TIMEOUT);
			serverAddr = InetAddress.getByName(mServerIp);// 服务器ip地址
		} catch (SocketException e) {
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭socket
	 */
	public void closeSocket() {
		// Closing the socket makes a blocked receive throw, which lets the loop re-check the
		// cleared flag and stop.
		isListener=false;
		if(socket!=null){
			socket.close();
		}
	}
	/**
	 * 发消息
	 */
	public void sendData(final String sendMsg ){
		new Thread( new Runnable() {
			@Override
			public void run() {
				byte[] buf = null;
				if (!TextUtils.isEmpty(sendMsg)) {
					buf = sendMsg.getBytes();
				} else {
					String str = "Default message";
					buf = str.getBytes();
				}
				
				DatagramPacket packet;
				try {
					// Resolves the host again if resolution failed during init.
					if (serverAddr == null) {
						serverAddr = InetAddress.getByName(mServerIp);// 服务器ip地址
					}
					packet = new DatagramPacket (buf, buf.length, serverAddr, mport);
					updateUIChatData(new String(buf),
							SENDMESSAGE_CONTENT);// 发送数据
					// Sent from the same socket the listener reads, so replies addressed to its
					// local port reach listenrData.
					socket.send(packet);
					// Carries the caller's sendMsg, which may be empty when the fallback text was
					// actually sent.
					updateUIChatData(sendMsg, SENDMESSAGE_SUCCESS);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	/**
	 * 监听数据
	 */
	public void listenrData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				while (isListener) {
					// A new buffer on each pass keeps each posted string independent of later
					// receives.
					byte[] reData = new byte[UdpClientThread2.SENDORRECIVERDATALENGTH];
					DatagramPacket pac = new DatagramPacket(reData, reData.length);
					try {
						socket.receive(pac);
						String msg = new String(pac.getData(), 0, pac.getLength(), "utf-8");
						updateUIChatData(msg, RECIVERMESSAGE_SUCCESS);// 接收成功更新
					} catch (IOException e) {
						e.printStackTrace();
						// Only timeouts are reported to the Handler; other I/O errors are printed
						// and the loop continues.
						if(e instanceof SocketTimeoutException){
							L.e("-----连接超时---->>"+e.getMessage());
							updateUIChatData("连接超时", ERRORCONNECT_TIMEOUT);
						}
					}

				}
			}
		}).start();
	}
	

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

}
