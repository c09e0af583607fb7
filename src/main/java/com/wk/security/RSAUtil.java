package com.wk.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * A library for RSA encrypting and decrypting data.
 * 
 */
public class RSAUtil
{
  public static final int BLOCK_SIZE = 2048;

  private static final String ALGORITHM = "RSA";

  /**
   * Generates RSA key pair.
   * 
   * @return RSA key pair
   */
  public static KeyPair generateKeyPair()
  {
    try
    {
      KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM);

      keyPairGen.initialize(BLOCK_SIZE, new SecureRandom());
      return keyPairGen.genKeyPair();
    }
    catch (NoSuchAlgorithmException nsae)
    {
      throw new RuntimeException("GENERATE_KEY_PAIR_ERROR", nsae);
    }

  }

  /**
   * Serializes key to file.
   * 
   * @param key
   *          The RSA key (<code>PrivateKey</code> or <code>PublicKey</code>)
   * @param key_file
   *          The file to save key
   */
  public static void saveKeyToFile(Key key, File key_file)
  {
    if (key_file == null)
    {
      return;
    }
    ObjectOutputStream os = null;

    try
    {
      os = new ObjectOutputStream(new FileOutputStream(key_file));
      os.writeObject(key);
    }
    catch (IOException ioe)
    {
      throw new RuntimeException("IO_ERROR_WHEN_WRITE_KEY", ioe);
    }
    finally
    {
      if (os != null)
      {
        try
        {
          os.close();
        }
        catch (IOException ioe2)
        {
          throw new RuntimeException("CLOSE_WHEN_WRITE_KEY", ioe2);
        }
      }
    }
  }

  /**
   * Deserializes key from resource.
   * @param key_file_path The resource path.
   * @return The key.
   */
  public static Key readKeyFromFile(String key_file_path)
  {
    return readKeyFromFile(RSAUtil.class.getResourceAsStream(key_file_path));
  }
  
  /**
   * Deserializes key from file.
   * 
   * @param key_file The file to read key from
   * 
   * @return The RSA key (<code>PrivateKey</code> or <code>PublicKey</code>)
   */
  public static Key readKeyFromFile(File key_file)
  {
    if (key_file == null)
    {
      return null;
    }

    if (!key_file.exists())
    {
      throw new RuntimeException("FILE_NOT_EXISTS: " + key_file);
    }

    try
    {
      return readKeyFromFile(new FileInputStream(key_file));
    }
    catch (FileNotFoundException fnfe)
    {
      throw new RuntimeException("FILE_NOT_FOUND: " + key_file, fnfe);
    }
  }

  /**
   * Encrypts data by private key.
   * @param key Private key.
   * @param data The data.
   * @return The encrypted data.
   */
  public static byte[] encrypt(RSAPrivateKey key, byte[] data)
  {
    return do_crypt(key, data);
  }

  /**
   * Decrypts data by private key.
   * @param key Private key.
   * @param data The data.
   * @return The decrypted data.
   */
  public static byte[] decrypt(RSAPrivateKey key, byte[] data)
  {
    return do_crypt(key, data);
  }

  /**
   * Encrypts data by public key.
   * @param key Public key.
   * @param data The data.
   * @return The encrypted data.
   */  
  public static byte[] encrypt(RSAPublicKey key, byte[] data)
  {
    return do_crypt(key, data);
  }

  /**
   * Decrypts data by public key.
   * @param key Public key.
   * @param data The data.
   * @return The decrypted data.
   */  
  public static byte[] decrypt(RSAPublicKey key, byte[] data)
  {
    return do_crypt(key, data);
  }

  private static Key readKeyFromFile(InputStream is)
  {
    ObjectInputStream ois = null;

    try
    {
      ois = new ObjectInputStream(is);
      return (Key) ois.readObject();
    }
    catch (IOException ioe)
    {
      throw new RuntimeException("IO_ERROR_WHEN_READ_KEY", ioe);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new RuntimeException("KEY_CLASS_NOT_FOUND", cnfe);
    }
    finally
    {
      if (ois != null)
      {
        try
        {
          ois.close();
        }
        catch (IOException e)
        {
          throw new RuntimeException("CLOSE_WHEN_READ_KEY", e);
        }
      }
      else if (is != null)
      {
        try
        {
          is.close();
        }
        catch (IOException e)
        {
          throw new RuntimeException("CLOSE_WHEN_READ_KEY", e);
        }
      }
    }
  }

  private static byte[] do_crypt(RSAKey key, byte[] data)
  {
    BigInteger em = new BigInteger(data);
    BigInteger e = (key instanceof RSAPublicKey) ? ((RSAPublicKey) key)
        .getPublicExponent() : ((RSAPrivateKey) key).getPrivateExponent();
    BigInteger n = key.getModulus();

    return em.modPow(e, n).toByteArray();
  }

  private static File getFile(String file_path)
  {
    URL url = RSAUtil.class.getResource(file_path);
    if (url == null)
    {
      throw new RuntimeException("FILE_NOT_FOUND: " + file_path);
    }
    
    String file_name = url.getFile();
    File file = new File(file_name);
    if (!file.exists())
    {
      throw new RuntimeException("FILE_NOT_FOUND: " + file_name);
    }
    
    return file;
  }
}
