/*
 * Provides DES/3DES routines: an 8-byte chained MAC over GBK text or raw bytes, wrapping and
 * unwrapping a length-prefixed key string under a 3DES main key, and deriving or generating
 * application keys. Keys pass between callers as hexadecimal strings, converted with
 * DataConverter.asc2Bcd and back with bcd2Asc, so a 32-character hex key becomes 16 bytes. Main
 * keys come from deliveryKey, which encrypts an 8-byte seed and its complement under a system key
 * built either from embedded constants or from a PinCard coordinate lookup. calacMac_Wx accepts
 * the string createAppWorkKey returns and uses only its first 32 hex characters. No state is
 * shared between calls.
 */
package com.mimenex.yanfa.business.front;

import com.mimenex.yanfa.dataconvert.DataConverter;
import com.mimenex.yanfa.other.MyFunction;
import com.mimenex.yanfa.security.DesSecret;
import com.mimenex.yanfa.security.Md5Secret;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class FrontSecurityService {

	/**
	 * 计算MAC（DES-CBC，末块再做3DES处理）
	 * 
	 * @param data
	 *            待计算MAC的数据串
	 * @param workKey
	 *            工作密钥，32位十六进制字符串(16字节)
	 * @return 返回8字节MAC值，返回String类型的数据
	 * @throws Exception
	 */
	public static String calacMac(String data, String workKey) throws Exception {
		// The key is hex text; 32 characters decode to the 16 bytes used below at key offsets 0
		// and 8.
		if (workKey.length() != 32) {
			throw new IllegalArgumentException("WorkKey is Illegal");
		}
		byte[] wKeyCode = DataConverter.asc2Bcd(workKey);
		byte[] macData = data.getBytes("GBK");
		int length = macData.length;
		// The eight spare bytes always leave room for the 0x80 marker plus zero fill; for
		// "12345678" (8 GBK bytes) the array grows to 16, so a whole extra block 0x80 00..00 is
		// chained.
		macData = Arrays.copyOf(macData, length + 8);
		macData[length] = (byte) 0x80;

		byte[] mac = new byte[8];
		Arrays.fill(mac, (byte) 0);

		// Each pass XORs the next 8-byte block into the running value and DES-encrypts it with the
		// key at offset 0; i stops at length, so the block holding the 0x80 marker is the last
		// one, e.g. 8 data bytes give passes at i = 0 and 8.
		for (int i = 0; i <= length; i += 8) {
			for (int j = 0; j < 8; j++) {
				mac[j] ^= macData[i + j];
			}
			mac = DesSecret.enDes(wKeyCode, 0, mac);
		}
		// Only the final chained value is decrypted with the key at offset 8 and re-encrypted at
		// offset 0, giving a 3DES finish on the last block.
		mac = DesSecret.deDes(wKeyCode, 8, mac);
		mac = DesSecret.enDes(wKeyCode, 0, mac);
		return DataConverter.bcd2Asc(mac);
	}
	
	/**
	 * Same MAC on raw bytes: the key must be 16 bytes, no charset conversion is done, and the
	 * result stays binary.
	 */
	public static byte[] calacMac(byte[] data, byte[] workKey) throws Exception{
		if (workKey.length != 16) {
			throw new IllegalArgumentException("WorkKey is Illegal");
		}
		int length = data.length;
		byte[] macData = Arrays.copyOf(data, length + 8);
		macData[length] = (byte) 0x80;

		byte[] mac = new byte[8];
		Arrays.fill(mac, (byte) 0);

		for (int i = 0; i <= length; i += 8) {
			for (int j = 0; j < 8; j++) {
				mac[j] ^= macData[i + j];
			}
			mac = DesSecret.enDes(workKey, 0, mac);
		}
		mac = DesSecret.deDes(workKey, 8, mac);
		mac = DesSecret.enDes(workKey, 0, mac);
		return mac;
	}

	/**
	 * 计算MAC，工作密钥先用系统主密钥3DES解密，数据尾部补0x80
	 * 
	 * @param data
	 *            待计算MAC的字符串，空格会被去除
	 * @param workKey
	 *            工作密钥的密文
	 * @param mainKey
	 *            系统主密钥
	 * @return 8字节MAC值的十六进制字符串
	 */
	public static String calacMac_Wx(String data, String workKey, String mainKey) {
		// Spaces are removed before the MAC, so "12 34" and "1234" give the same result.
		data = data.replace(" ", "");
		if (workKey.length() < 32) {
			throw new IllegalArgumentException("enWorkKey is Illegal");
		}
		// Only the first 32 hex characters are taken, so a 48-character createAppWorkKey result
		// with its trailing check value can be passed as is; they are 3DES-decrypted under the
		// main key to recover the working key.
		byte[] wKeyCode = DataConverter.asc2Bcd(workKey.substring(0, 32));
		byte[] mKeyCode = DataConverter.asc2Bcd(mainKey);
		wKeyCode = DesSecret.de3Des(mKeyCode, 0, wKeyCode);
		byte[] macData;
		try {
			macData = data.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Falls back to the platform default charset, which can change the MAC for non-ASCII
			// text.
			macData = data.getBytes();
		}
		int length = macData.length;
		macData = Arrays.copyOf(macData, length + 8);
		macData[length] = (byte) 0x80;

		byte[] mac = new byte[8];
		Arrays.fill(mac, (byte) 0);

		for (int i = 0; i <= length; i += 8) {
			for (int j = 0; j < 8; j++) {
				mac[j] ^= macData[i + j];
			}
			mac = DesSecret.enDes(wKeyCode, 0, mac);
		}
		mac = DesSecret.deDes(wKeyCode, 8, mac);
		mac = DesSecret.enDes(wKeyCode, 0, mac);
		return DataConverter.bcd2Asc(mac);
	}

	/**
	 * 终端系统密钥加密
	 * 
	 * @param mainKey
	 *            系统主密钥，16字节密文形式
	 * @param syskey
	 *            系统密钥串
	 * @return 加密后的系统密钥，十六进制字符串
	 */
	public static String enSyskey(String mainKey, String syskey) {
		byte[] temp = syskey.getBytes();
		// 放到数组中，0号位是数据的长度
		int addLen = (8 - (1 + temp.length) % 8) % 8;
		byte[] data = new byte[1 + temp.length + addLen];
		// Only the low 8 bits of the length are stored, so deSyskey can recover lengths up to 255.
		data[0] = (byte) (temp.length & 0xff);
		System.arraycopy(temp, 0, data, 1, temp.length);

		byte[] mk = DataConverter.asc2Bcd(mainKey);
		temp = new byte[8];
		// Each 8-byte block is 3DES-encrypted on its own under the main key and written back in
		// place, so equal plaintext blocks give equal ciphertext.
		for (int i = 0; i < data.length / 8; i++) {
			System.arraycopy(data, i * 8, temp, 0, 8);
			byte[] out = DesSecret.en3Des(mk, 0, temp);
			System.arraycopy(out, 0, data, i * 8, out.length);
		}
		return DataConverter.bcd2Asc(data);
	}

	/**
	 * 系统密钥解密
	 * 
	 * @param mainKey
	 *            终端主密钥密文
	 * @param ensyskey
	 *            终端密钥密文
	 * @return 返回解密后终端系统密钥
	 */
	public static String deSyskey(String mainKey, String ensyskey) {
		byte[] temp = new byte[8];
		byte[] data = DataConverter.asc2Bcd(ensyskey);
		byte[] mk = DataConverter.asc2Bcd(mainKey);
		// Reverses enSyskey block by block; a trailing partial block, if the hex does not decode
		// to a multiple of 8 bytes, is left undecrypted.
		for (int i = 0; i < data.length / 8; i++) {
			System.arraycopy(data, i * 8, temp, 0, 8);
			byte[] out = DesSecret.de3Des(mk, 0, temp);
			System.arraycopy(out, 0, data, i * 8, out.length);
		}
		// 第一个字节是密钥值得长度
		int len = data[0] & 0xff;
		// A length at or past the array end cannot come from enSyskey output, so null is returned
		// instead of reading out of range; the string is built with the same default charset
		// enSyskey used.
		if (len >= data.length) {
			return null;
		}
		return new String(data, 1, len);
	}

	/**
	 * 产生应用主密钥 ,输入key为非控制key
	 *@param syscode 应用主密钥种子密钥
	 */
	public static String createAppMainKey(String syscode) {
		// The seed is 8 bytes from the code and the system key does not vary between calls, so a
		// given syscode always yields the same main key.
		byte[] seedKey = syscode2Bytes(syscode);

		byte[] systemKey = createSystemKey();
		byte[] mk = deliveryKey(systemKey, 0, seedKey, 0);
		return DataConverter.bcd2Asc(mk);
	}

	/**
	 * 产生应用工作密钥，前16字节为主密钥3DES加密后的密文，后8字节为校验码，以十六进制字符串返回
	 * @param mainKey
	 * @return
	 */
	public static String createAppWorkKey(String mainKey) {
		if (mainKey.length() != 32) {
			throw new IllegalArgumentException("MainKey is Illegal");
		}
		// A new random 16-byte work key is made on each call; its check value is that key
		// 3DES-encrypting eight zero bytes, letting a holder of the unwrapped key confirm it.
		byte[] workKey = MyFunction.getRandomData(16);
		byte[] xyCode = DesSecret.en3Des(workKey, 0, new byte[8]);

		byte[] enWorkKey = DesSecret.en3Des(
				DataConverter.asc2Bcd(mainKey), 0, workKey);
		// Yields 32 hex characters of wrapped key followed by 16 of check value, 48 in all.
		return DataConverter.bcd2Asc(enWorkKey) + DataConverter.bcd2Asc(xyCode);
	}

	/**
	 * 注意：此函数会修改拷贝至内容array数组.<br>
	 * 拷贝指定长度内容从srcByte[srcOffset]至toByte[toOffset],<br>
	 * 如toByte数据长度toOffset+copyLength大，则拓张byte数组。<br>
	 * 
	 * 
	 * @param toByte
	 *            目标byte数组
	 * @param toOffset
	 *            目标byte数组起始偏移offset
	 * @param srcByte
	 *            源byte数组
	 * @param srcOffset
	 *            源byte数组起始偏移offset
	 * @param copyLength
	 *            拷贝长度
	 * @return
	 */
	private static byte[] byteCopyToByte(byte[] toByte, int toOffset,
			byte[] srcByte, int srcOffset, int copyLength) {
		// When toByte is long enough it is written in place and returned; otherwise a longer copy
		// is returned, so callers must use the return value.
		byte[] retByte = toByte;
		if (toByte.length < toOffset + copyLength)
			retByte = Arrays.copyOf(toByte, toOffset + copyLength);
		do {
			retByte[toOffset++] = srcByte[srcOffset++];
		} while (--copyLength > 0);
		return retByte;
	}

	/**
	 * 主密钥导出函数,传入: 16字节Key,8字节dat, 以密钥Key,3DES加密dat及其取反值并返回16字节密钥.
	 * 
	 * @param key
	 *            主密钥Bcd全长16字节
	 * @param offset1
	 * @param dat
	 *            数据 为8字节
	 * @param offset2
	 * @return 参数不合法时返回1字节数组
	 */
	private static byte[] deliveryKey(byte[] key, int offset1, byte[] dat,
			int offset2) {
		// 先确认传入的key和dat是否合法
		if (key.length - offset1 == 16 && dat.length - offset2 == 8) {
			// 前8字节复制dat
			byte[] retByte = new byte[16];
			// For dat 01..08 the block becomes 01..08 followed by FE..F7 (each byte complemented),
			// then is 3DES-encrypted under the key.
			System.arraycopy(dat, 0, retByte, 0, 8);
			for (int i = 8; i < 16; i++)
				retByte[i] = (byte) ~dat[i - 8]; // 将dat值取反存入下8位
			// 3des
			return DesSecret.en3Des(key, offset1, retByte);
		}
		// Reached unless exactly 16 key bytes follow offset1 and 8 data bytes follow offset2.
		return new byte[1];
	}

	/**
	 * 取终端系统密钥
	 * 
	 * @return 16字节终端系统密钥
	 */
	private static byte[] createSystemKey() {
		// 系统密钥
		byte[] systemKey = new byte[16];
		// 系统公用密钥
		byte[] townKey = new byte[16];

		// The 48 hex characters decode to 24 bytes, of which only the first 16 are used.
		String townKeyString = "5A583817B5E76CD4A5B3E9AB61368A8D9E72CFADA53C1A6F";

		byte[] townKey24 = DataConverter.asc2Bcd(townKeyString);
		// 取前16字节
		byte[] townKey16 = byteCopyToByte(new byte[16], 0, townKey24, 0, 16);
		// 3DES解密
		townKey16 = DesSecret.de3Des(new byte[]{ (byte) 0x0A, (byte) 0x2D, (byte) 0xA2, (byte) 0x8A, (byte) 0x3E, (byte) 0x23, (byte) 0xE0, (byte) 0xF7, (byte) 0xA0, (byte) 0x2E, (byte) 0x5A, (byte) 0xDD, (byte) 0x8C, (byte) 0x3A, (byte) 0x5A, (byte) 0x31 }, 0, townKey16);
		// 前16字节截取出来
		byteCopyToByte(townKey, 0, townKey16, 0, 16);
		// townKey其实已经变成了真实TenminalTownKey
		// =================================================
		// 导出系统密钥，通过TerminalTownKey
		// deliveryKey(terminaltownkey,"CONTROLK")得到SystemKey
		byte[] controlKey = "CONTROLK".getBytes();
		// The 8 bytes of "CONTROLK" act as the seed, so the system key depends only on embedded
		// constants and is the same on every call.
		byte[] terminalKey = deliveryKey(townKey, 0, controlKey, 0);
		// =================================================
		// 将产生的terminalKey拷贝到systemKey中
		byteCopyToByte(systemKey, 0, terminalKey, 0, 16);
		return systemKey;
	}

	/**
	 * 把应用系统识别码转为一个8字节数据，可以在数据库中作为密钥的种子使用
	 * 
	 * @param syscode
	 * @return 种子密钥
	 */
	private static byte[] syscode2Bytes(String syscode) {
		byte[] temp = null;
		try {
			temp = syscode.getBytes("UTF8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// UTF-8 bytes are zero-padded to a multiple of 8; longer codes are then XOR-folded, e.g.
		// 12 bytes pad to 16 and the two halves are XORed.
		int addLen = (8 - temp.length % 8) % 8;
		byte[] data = new byte[temp.length + addLen];
		System.arraycopy(temp, 0, data, 0, temp.length);
		// Codes of 1 to 8 bytes are returned here zero-padded; an empty code pads to 0 bytes,
		// skips the fold and yields 8 zero bytes.
		if (data.length == 8) {
			return data;
		}
		byte[] bcdcode = new byte[8];
		for (int i = 0; i < data.length / 8; i++) {
			for (int n = 0; n < 8; n++) {
				bcdcode[n] ^= data[i * 8 + n];
			}
		}
		return bcdcode;
	}

	/**
	 * 银行pin卡计算16位应用系统密钥
	 * 
	 * @param Coordinate
	 *            32字节坐标，每两字节为一组(x, y)
	 * @return 返回应用系统密钥
	 */
	private static byte[] getSkByCoordinate(byte[] Coordinate) {
		byte[] systemKey = new byte[16];
		for (int i = 0; i < 16; i++) {
			// Each coordinate byte is read unsigned (0-255); the pair at 2i and 2i+1 picks
			// PinCard.PinCard[x][y] as key byte i, so 32 coordinate bytes are read.
			int x = 0xff & Coordinate[2 * i];
			int y = 0xff & Coordinate[2 * i + 1];
			systemKey[i] = PinCard.PinCard[x][y];
		}
		return systemKey;
	}
	
	  /**
     * 产生应用主密钥 ,输入key为非控制key
     * @param syscode  应用系统号
     * @param coordinate  坐标
     */
    public static String createPhoneAppMainKey(String syscode,String coordinate){
		byte[] seedKey = syscode2Bytes(syscode);	
		// The coordinate hex must decode to at least 32 bytes, i.e. 64 hex characters.
		byte[] systemKey = getSkByCoordinate(DataConverter.asc2Bcd(coordinate)); 
		byte[] mk = deliveryKey(systemKey,0,seedKey,0);
		return DataConverter.bcd2Asc(mk);
	}

    public static String getPinCardVer(){
    	// Returns the version string held with the table that getSkByCoordinate reads.
    	return PinCard.version;
    }
    
	/**
	 * 生成应用加解密的密钥
	 * @param gene
	 * @return  返回16字节密文形式加密密钥，出错时返回null  **/
	private static byte[] createAppDesKey(String gene){
		try {
			byte[] gene1 = new byte[16];
			byte[] gene2 = new byte[16];
			byte[] gene3 = new byte[16];
			byte[] cGene = gene.getBytes("GBK");
			// gcKey gets the first 16 GBK bytes of the factor, zero-filled when shorter, and is
			// the first 3DES key in calcTempKey.
			byte[] gcKey = new byte[16];
			int geneLen = cGene.length;
			// 放入gcKey
			System.arraycopy(cGene,0,gcKey,0,geneLen>16?16:geneLen);
			//第1徵密 用原1因子  
			gene1 = DataConverter.asc2Bcd(Md5Secret.encrypt(gene));

			//第2徵密  用原1因子的bcd再进行MD5加密 
			gene2 = DataConverter.asc2Bcd(Md5Secret.encrypt(DataConverter.bcd2Asc(cGene)));
			
			//第3徵密  用原1因子取反的bcd再进行MD5加密 
			//取反
			for(int i=0;i<geneLen;i++){
				// Complements the GBK bytes in place; gcKey was copied earlier, so it keeps the
				// original bytes.
				cGene[i] = (byte) ((~cGene[i]) & 0xff);
			}
			gene3 = DataConverter.asc2Bcd(Md5Secret.encrypt(DataConverter.bcd2Asc(cGene)));

			return calcTempKey(gcKey, gene1, gene2, gene3);
		}catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing charset, makes the method return null.
			return null;
		}
	}

	/**
	 * 依次用三个因子做3DES加密，得到临时密钥
	 */
	private static byte[] calcTempKey(byte[] gcKey, byte[] gene1, byte[] gene2, byte[] gene3) {
		byte[] desKey = new byte[16];
		// Each step uses the previous result as the 3DES key for the next factor: gcKey encrypts
		// gene1, that output encrypts gene2, and that output encrypts gene3.
		desKey = DesSecret.en3Des(gcKey, 0, gene1);
		desKey = DesSecret.en3Des(desKey, 0, gene2);
		desKey = DesSecret.en3Des(desKey, 0, gene3);
		return desKey;
	}
	
	/**保存数据时应用的解密算法*/ 
	public static  String deDataForSave(String account,String data){
		// The account is the only input to the key, so the same account always gives the same key;
		// data must be hex in the enSyskey layout.
		byte[] desKey = createAppDesKey(account);
		return deSyskey(DataConverter.bcd2Asc(desKey), data);
	}
	
	public static void main(String[] args) throws Exception {
		
		String key = "0123456789ABCDEFFEDCBA9876543210";
		String macData = "12345678"; 

		// Fixed 32-hex key on 8 data bytes, which takes the two-block path of calacMac.
		String mac = FrontSecurityService.calacMac(macData, key);
		System.out.println("mac:"+mac);
	}
}
