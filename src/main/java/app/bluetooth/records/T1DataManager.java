/*
 * Runs the T1 record session on top of T1BleConnector. It forwards link events to a
 * T1DataListener, sends hex commands one at a time from a queue, and decodes replies into counts,
 * live temperatures and a per-day history map. The head of commandQueue is the command in flight;
 * onWriteResponse removes it only when a reply with the matching prefix arrives, and
 * sendNextCommand then writes the new head. onConnected resets the queue and history and seeds the
 * startup commands, and requestRecords does nothing until a connection has been reported.
 */
package app.bluetooth.records;

import android.content.Context;

import app.codec.HexCodec;
import app.bluetooth.link.BleDeviceListener;
import app.bluetooth.link.DeviceType;
import app.bluetooth.t1.T1BleConnector;
import app.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述 (T1)数据管理
 * <pre>
 *     Module         : 数据记录
 * </pre>
 * (T1)数据管理
 */
public class T1DataManager implements BleDeviceListener {

	private T1DataListener listener;
	private T1BleConnector connector;
	private boolean connected = false;
	/**
	 * The head is the command awaiting its reply and stays in the queue until that reply is
	 * matched.
	 */
	private ArrayList<String> commandQueue = new ArrayList<String>();

	/**
	 * Maps a yyyyMMdd date key to minute-of-day index (1 to 1440) and temperature; this same map
	 * instance is handed to onHistoryReceived and cleared on the next connect.
	 */
	private Map<String, Map<Integer, Double>> dailyRecords = new HashMap<String, Map<Integer, Double>>();

	public T1DataManager(Context context, T1DataListener listener) {
		this.listener = listener;
		connector = new T1BleConnector(context, this);
	}

	public void connect(String address) {
		connector.connect(address);
	}

	public void disconnect() {
		connector.closeGatt();
	}

	public void requestRecords() {
		if (!connected) {
			return;
		}
		commandQueue.add("AA5502CE");
		// 队列启动依赖：只在队列首条触发发送，避免重复写命令
		if (commandQueue.size() == 1 ) {
			try {
				sendNextCommand();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only writes the head and never removes it; removal happens when the matching reply arrives.
	 */
	private void sendNextCommand() {
		if (commandQueue.isEmpty()) {
			return;
		}
		String command = commandQueue.get(0);
		connector.sendCommand(command);
	}

	@Override
	public void onConnected(DeviceType deviceType) {
		connected = true;
		listener.onConnected(deviceType);

		//清空历史数组
		dailyRecords.clear();
		// 清空断开前未完成的命令
		commandQueue.clear();

		// 关闭温度推送
		commandQueue.add("AA5503B100000000");

		// 设置当前时间
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR) - 2000;  // 将年份调整为两位数格式
		// Calendar.MONTH is zero-based, hence the +1; DAY_OF_WEEK is sent as Calendar's own 1 to 7
		// value.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		// Each field becomes two lowercase hex digits after the fixed prefix, e.g. month 12 gives
		// 0c and minute 5 gives 05.
		String dateCmd = String.format("AA5509C2%02x%02x%02x%02x%02x%02x%02x",
				year, month, day, dayOfWeek, hour, minute, second);
		commandQueue.add(dateCmd);

		// 查询历史记录条数
		commandQueue.add("AA5502CE");

		// 查询历史记录
		commandQueue.add("AA550290");

		// Starts the chain with the first queued command; each matched reply then sends the next
		// one.
		sendNextCommand();
	}

	@Override
	public void onConnectFailed(DeviceType deviceType, String error) {
		listener.onConnectFailed(deviceType, error);
		connected = false;
	}

	@Override
	public void onDisconnected(DeviceType deviceType) {
		listener.onDisconnected(deviceType);
		// The queue is left as it is here and is only cleared on the next onConnected.
		connected = false;
	}

	@Override
	public void onWriteResponse(DeviceType deviceType, byte[] data) {
		// An empty queue means no command is awaited, so every reply is ignored; the check also
		// keeps get(0) from failing.
		if (data != null && data.length > 0 && !commandQueue.isEmpty()) {
			String tmpdata = HexCodec.bytesToHex(data);
			// 设置当前时间响应
			if (tmpdata.toUpperCase().startsWith("55AA03C2")) {
				// Every branch also requires the queue head to be the matching command, so a reply
				// that arrives out of turn is ignored.
				if (commandQueue.get(0).startsWith("AA5509C2")) {
					// 移除当前命令
					commandQueue.remove(0);
					sendNextCommand();
				}
			}
			// 关闭温度推送响应
			if (tmpdata.toUpperCase().startsWith("55AA03B1")) {
				if (commandQueue.get(0).startsWith("AA5503B1")) {
					// 移除当前命令
					commandQueue.remove(0);
					sendNextCommand();
				}
			}
			
			//获取存储的历史数据条数响应
			if (tmpdata.toUpperCase().startsWith("55AA03B9")) {
				if (commandQueue.get(0).startsWith("AA5502CE")) {
					int count = -1;
					try {
						// Hex characters 8-9 carry the count, e.g. 55AA03B90A gives 10; an
						// unparsable value is reported as -1.
						count = Integer.parseInt(tmpdata.substring(8, 10), 16);
					} catch (NumberFormatException e) {
					}
					listener.onCountReceived(deviceType, count);
					//移除当前命令
					commandQueue.remove(0);
					sendNextCommand();
				}
			}

			//历史记录解析
			if (tmpdata.toUpperCase().startsWith("55AA1190")) {
				if (commandQueue.get(0).startsWith("AA550290")) {
					// Data frames do not dequeue the history command; records accumulate until the
					// end reply below.
					parseHistoryFrame(tmpdata);
				}
			}

			//历史数据全部发送完毕响应
			if (tmpdata.toUpperCase().startsWith("55AA0290")) {
				if (commandQueue.get(0).startsWith("AA550290")) {
					listener.onHistoryReceived(deviceType, dailyRecords);
					//移除当前命令
					commandQueue.remove(0);
					sendNextCommand();
				}
			}
		}
	}

	@Override
	public void onScanTimeout(DeviceType deviceType) {
		listener.onScanTimeout(deviceType);
	}

	@Override
	public void onDeviceFound(DeviceType deviceType, String address, String name) {
		listener.onDeviceFound(deviceType, address, name);
	}

	@Override
	public void onRawData(DeviceType deviceType, byte[] data) {
		if (data != null && data.length > 0) {
			String tmpdata = HexCodec.bytesToHex(data);
			// Characters 8-11 are read as an unsigned hex value in hundredths, e.g. 0E6A gives
			// 3690 / 100 = 36.9.
			double avg = Integer.parseInt(tmpdata.substring(8, 12), 16) / 100.0;
			listener.onTemperature(deviceType, avg);
		}
	}

	private void parseHistoryFrame(String frame) {
		// Each frame carries a start time in characters 8-17 and five 4-digit hex values in
		// hundredths, which are stored one minute apart from that time.
		double temp1 = Integer.parseInt(frame.substring(18, 22), 16) / 100.0;
		double temp2 = Integer.parseInt(frame.substring(22, 26), 16) / 100.0;
		double temp3 = Integer.parseInt(frame.substring(26, 30), 16) / 100.0;
		double temp4 = Integer.parseInt(frame.substring(30, 34), 16) / 100.0;
		double temp5 = Integer.parseInt(frame.substring(34, 38), 16) / 100.0;

		int year = Integer.parseInt(frame.substring(8, 10), 16);
		int month = Integer.parseInt(frame.substring(10, 12), 16);
		int day = Integer.parseInt(frame.substring(12, 14), 16);
		int hour = Integer.parseInt(frame.substring(14, 16), 16);
		int minute = Integer.parseInt(frame.substring(16, 18), 16);

		Calendar tmpDate = Calendar.getInstance();
		// The year is an offset from 2000 and the month is turned back into Calendar's zero-based
		// form; seconds are not reset, but only the day and minute are used.
		tmpDate.set(year + 2000, month - 1, day, hour, minute);
		
		storeValue(tmpDate, temp1);
		
		// 保存记录
		tmpDate.add(Calendar.MINUTE, 1);
		// Adding a minute rolls over the hour and the day, so a frame starting at 23:58 stores its
		// last three values under the next date key.
		storeValue(tmpDate, temp2);
		tmpDate.add(Calendar.MINUTE, 1);
		storeValue(tmpDate, temp3);
		tmpDate.add(Calendar.MINUTE, 1);
		storeValue(tmpDate, temp4);
		tmpDate.add(Calendar.MINUTE, 1);
		storeValue(tmpDate, temp5);
	}

	private void storeValue(Calendar tmpDate, double value) {
		String currentDate = DateFormatUtil.formatDate(tmpDate.getTime(), "yyyyMMdd");

		// 记录索引为当日第几分钟（1到1440）
		int currentMinute = tmpDate.get(Calendar.HOUR_OF_DAY) * 60
				+ tmpDate.get(Calendar.MINUTE) + 1;

		// A repeated minute on the same date overwrites the earlier value; for example, 13:05
		// gives 13*60+5+1 = 786.
		if (dailyRecords.containsKey(currentDate)) {
			dailyRecords.get(currentDate).put(currentMinute, value);
		} else {
			Map<Integer, Double> record = new HashMap<Integer, Double>();
			record.put(currentMinute, value);
			dailyRecords.put(currentDate, record);
		}
	}
}
