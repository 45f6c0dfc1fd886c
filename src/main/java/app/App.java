/*
 * Holds the application's global state and helpers as statics. onTick starts the game thread,
 * loads the saved 64-byte settings record and the resources, and installs the first screen;
 * saveState writes the same layout back. pause, tryResume and paintPause share the suspended flag
 * and a remembered MIDI name, so music stops on suspend and restarts on resume. updateScreenSize
 * computes the layout values that setClip, drawOverlay and paintPause read. Other helpers wrap
 * resource text into lines, draw a centred list, scroll a timed message across a box, and build an
 * upload query from the stored identity and puzzle values.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.mobile.ui.Graphics;
import javax.mobile.ui.Image;

import unnamed.GameScreen;
import unnamed.GameThread;
import unnamed.TextFont;

public class App extends javax.game.GameScreen
{
  public static App instance;

  public static boolean otherGamesEnabled=true;
  public static boolean soundAvailable;

  public static String language;
  public static String langPath;
  public static String[] texts;
  
  public static short[] shortTable;

  public static int state;

  public static TextFont font;
  public static Image yesImage;
  private static Image noImage;

  public static GameScreen mainScreen;
  public static GameScreen secondScreen;

  public static boolean unlocked=false;
  private static int keyIndex=0;
  /**
   * Six masks matched in order by updateKeySequence; each combines two bits, and either bit alone
   * counts as a match.
   */
  private static short[] keyMasks=new short[] {256+1,512+2,256+1,512+2,1024+4,2048+8};

  private static Random random=new Random(System.currentTimeMillis());

  public static Object midiPlayer=null;
  public static String currentMidi=null;

  public static boolean paused=false;
  public static boolean suspended;
  private static String savedMidi=null;

  public static byte volume;
  public static byte soundFlags;
  private static boolean musicFlag;

  public static int puzzleX;
  public static int puzzleY;
  public static int puzzleState;

  /**
   * Up to 10 name bytes; buildUrl stops at the first zero byte.
   */
  public static byte[] user;
  /**
   * Up to 15 digit values; buildUrl stops at the first -1, and onTick defaults to nine zeros
   * followed by -1 entries.
   */
  public static byte[] num;

  /**
   * Both buffers are shared and reset on each buildUrl call, so only one call may run at a time.
   */
  private static StringBuffer urlBuffer=new StringBuffer(96);
  private static StringBuffer hexBuffer=new StringBuffer(16);

  public static short itemCount=0;

  private static short[] itemPositions=null;
  private static String[] itemLabels=null;
  private static TextFont itemFont;
  private static int itemWidth;
  public static int itemHeight;

  /**
   * Cleared by the constructor and by pause(true); only updateScreenSize sets it, which signals
   * that the layout fields need recomputing.
   */
  public static boolean ready;
  public static int screenWidth,screenHeight;
  public static int centerX,centerY;
  private static int viewX,viewY;
  public static int viewWidth,viewHeight;
  private static int halfViewWidth,halfViewHeight;
  private static boolean hasSoftKeys;
  public static String leftLabel;
  private static String centerLabel,rightLabel;

  public static String message=null;
  private static TextFont messageFont;
  private static int messageTimer;
  private static int messageX,messageMinX;
  private static int boxX,boxY,boxWidth,boxHeight;


  /**
   * Sets the singleton and the default language "en", which makes langPath "/en".
   */
  public App()
  {
    App.instance=this;
    App.suspended=false;

    App.language="en";
    App.langPath="/"+App.language;

    App.state=0;

    App.ready=false;

    return;
  }



  /**
   * Each call must find a bit of keyMasks[keyIndex] in the current key state to advance, and any
   * miss restarts from the first mask. Six matching calls in a row set unlocked.
   */
  public static void updateKeySequence()
  {
    if((GameThread.instance.keyState&keyMasks[keyIndex])!=0)
    {
      if(++keyIndex==6) App.unlocked=true;
    }
    else keyIndex=0;

    return;
  }

  /**
   * Accepts the bounds in either order. Example: clamp(15,10,0) has min>max, 15 is not below 0 but
   * is above 10, so it returns 10.
   */
  public static int clamp(int value,int min,int max)
  {
    if(min<=max)
    {
      if(value<min) return min;
      if(value>max) return max;
    }
    else
    {
      if(value<max) return max;
      if(value>min) return min;
    }

    return value;
  }

  /**
   * Moves value toward target by step without overshooting. Example: approach(7,10,5) gives 12,
   * which is capped to 10.
   */
  public static int approach(int value,int target,int step)
  {
    if(value!=target)
    {
      if(value<target)
      {
        value+=step;
        if(value>target) value=target;
      }
      else
      {
        value-=step;
        if(value<target) value=target;
      }
    }

    return value;
  }


  public static int randomSmall(int dummy)
  {
    // Masking the sign bit before % keeps the result in 0..4.
    return (random.nextInt()&0x7FFFFFFF)%5;
  }

  public static int randomOffset(int offset,int offset2)
  {
    // The result lies in -20..20 inclusive, because the non-negative value mod 41 is 0..40.
    return -20+(random.nextInt()&0x7FFFFFFF)%41;
  }


  public static final void playMidi(String fileName,int dummy)
  {
    // Does nothing when sound is off, volume is zero, or the same file is already current.
    // Stopping first releases any previous player, so only one player is held.
    if(App.soundFlags!=0&&App.volume!=0&&!fileName.equals(App.currentMidi))
    {
      App.stopMidi();
      App.currentMidi=fileName;
      App.midiPlayer=GameThread.instance.loadPlayer(fileName,"audio/midi");
      GameThread.startPlayer(App.midiPlayer,-1);
      GameThread.setVolume(App.midiPlayer,App.volume);
    }

    return;
  }

  /**
   * Clearing currentMidi lets a later playMidi call with the same name start again.
   */
  public static final void stopMidi()
  {
    if(App.midiPlayer!=null)
    {
      App.currentMidi=null;
      GameThread.instance.releasePlayer(App.midiPlayer);
      App.midiPlayer=null;
    }

    return;
  }

  /**
   * Passing true clears the thread's suspension and forces a layout refresh. Passing false
   * suspends only once, and it records the current MIDI name so tryResume can restart it.
   */
  public static void pause(boolean resume)
  {
    if(resume)
    {
      GameThread.instance.suspended=false;
      App.ready=false;
    }
    else if(!App.suspended)
    {
      App.suspended=true;
      App.savedMidi=App.currentMidi;
      App.stopMidi();
      GameThread.instance.suspended=true;
    }

    return;
  }

  /**
   * Returns true while the app stays suspended, so the caller can skip its frame. Any bit of
   * 0x1010 in the key state, or the paused flag, resumes the app.
   */
  public static final boolean tryResume()
  {
    short keyState=GameThread.instance.keyState;
    boolean suspended=false;

    if(App.suspended)
    {
      if((keyState&0x1010)!=0||App.paused)
      {
        if(App.savedMidi!=null)
        {
          // Works because stopMidi cleared currentMidi during pause, so the name no longer matches
          // the current one.
          App.playMidi(App.savedMidi,-1);
          App.savedMidi=null;
        }

        // Clearing the key state stops the key press that resumed from also counting as game
        // input.
        GameThread.instance.keyState=0;

        App.paused=App.suspended=false;
        GameThread.instance.suspended=false;
      }
      else suspended=true;
    }

    return suspended;
  }

  public static final void paintPause(Graphics g,TextFont font)
  {
    if(App.suspended&&!App.paused)
    {
      g.setColor(0);
      // Paints a black band one line tall, centred on the view's half height, behind the texts[0]
      // caption.
      g.fillRect(0,App.halfViewHeight-(font.lineHeight>>1),App.viewWidth,font.lineHeight);
      font.drawString(g,App.texts[0],App.halfViewWidth,App.halfViewHeight,17);
    }

    return;
  }


  public static void saveState()
  {
    // Byte layout: flags at 0 (bits 0-1 sound flags, bit 2 music), volume at 4, puzzleX at 8,
    // puzzleY at 12, puzzleState at 16, user at 20-29 and num at 30-44. The remaining bytes stay
    // zero, and onTick reads back this same layout.
    byte[] data=new byte[64];

    int flags=0;

    flags|=App.soundFlags;
    if(musicFlag) flags|=4;

    GameThread.writeInt(flags,data,0);

    GameThread.writeInt(App.volume,data,4);

    GameThread.writeInt(App.puzzleX,data,8);
    GameThread.writeInt(App.puzzleY,data,12);
    GameThread.writeInt(App.puzzleState,data,16);

    System.arraycopy(App.user,0,data,20,10);
    System.arraycopy(App.num,0,data,30,15);

    GameThread.saveRecords("PUZZ_LOOP",new byte[][] {data});

    return;
  }

  // Scrambles each character and writes it as two hex digits
  private static String hexEncode(String src)
  {
    StringBuffer dest=new StringBuffer(src.length());

    for(int i=0;i<src.length();i++)
    {
      // The char is cut to its low byte. The compound assignments below keep wrapping to a byte.
      // Example: 'A' (65) plus 123 gives -68, XOR gives 0x74, and adding 789 gives 0x89, so the
      // output is "89".
      byte b=(byte)src.charAt(i);

      b+=123;
      b^=0x1C8;
      b+=789;

      // Pads values under 16 with a leading zero so that every character gives two digits.
      if((b&0xF0)==0) dest.append('0');
      dest.append(Integer.toHexString(b&0xFF));
    }

    return dest.toString();
  }

  // Appends the digit sum as a check character before encoding
  private static String formatNumber(int value)
  {
    StringBuffer buffer=new StringBuffer();

    buffer.append(value);

    // The digit sum is appended as a raw char, and zero or negative values give a sum of 0.
    // Example: 10000 gives "10000" followed by char 1, and then the whole string is hex-encoded.
    byte sum=0;

    while(value>0)
    {
      sum+=value%10;
      value/=10;
    }

    buffer.append((char)sum);

    return App.hexEncode(buffer.toString());
  }

  private static String encodeUrl(String src)
  {
    StringBuffer dest=new StringBuffer(src.length());

    for(int i=0;i<src.length();i++)
    {
      char ch=src.charAt(i);

      // Chars from ',' to ';' cover , - . / the digits, : and ;. These pass through with letters,
      // '_' and '?'. Any other char becomes % followed by two hex digits of its low byte.
      if(ch=='&') dest.append("&amp;");
      else if(ch==' ') dest.append('+');
      else if(ch>=','&&ch<=';'||ch>='A'&&ch<='Z'||ch>='a'&&ch<='z'||ch=='_'||ch=='?') dest.append(ch);
      else
      {
        dest.append('%');
        if((ch&0xF0)==0) dest.append('0');
        dest.append(Integer.toHexString(ch&0xFF));
      }
    }

    return dest.toString();
  }

  public static String buildUrl()
  {
    App.urlBuffer.setLength(0);
    App.urlBuffer.append("http://game.example/upload.php?");

    App.urlBuffer.append("num=");

    App.hexBuffer.setLength(0);
    // Each digit value becomes a character from '0' upward before it is hex-encoded.
    for(int i=0;i<15&&App.num[i]!=-1;i++)
      App.hexBuffer.append((char)('0'+App.num[i]));
    App.urlBuffer.append(App.hexEncode(App.hexBuffer.toString()));

    App.urlBuffer.append("&user=");

    App.hexBuffer.setLength(0);
    for(int i=0;i<10&&App.user[i]!=0;i++)
      App.hexBuffer.append((char)App.user[i]);
    App.urlBuffer.append(App.hexEncode(App.hexBuffer.toString()));

    App.urlBuffer.append("&lang=").append(App.language);
    App.urlBuffer.append("&ps=").append(formatNumber(puzzleX));
    App.urlBuffer.append("&pp=").append(formatNumber(puzzleY));

    // The vendor parameter is added only when the application property exists.
    String vendor=App.getAppProperty("MIDlet-Vendor");
    if(vendor!=null)
      App.urlBuffer.append("&vendor=").append(App.encodeUrl(vendor));

    return App.urlBuffer.toString();
  }


  /**
   * All the setup runs only on the first tick, while GameThread.instance is still null; later
   * ticks do nothing here.
   */
  public final void onTick()
  {
    if(GameThread.instance==null)
    {
      GameThread.launch(this);

      // Gives 62, because integer division truncates 500/8.
      GameThread.instance.frameTime=500/8;

      App.soundAvailable=GameThread.isAudioAvailable()&&GameThread.isMidiAvailable();

      String value=App.getAppProperty("othergames");
      App.otherGamesEnabled=(value==null||"no".compareTo(value)!=0);

      App.soundFlags=1;
      App.musicFlag=true;
      App.volume=55;

      // These defaults apply unless a saved record replaces them below.
      App.puzzleX=10000;
      App.puzzleY=10000;
      App.puzzleState=0;

      App.user=new byte[10];
      System.arraycopy("PLAYER".getBytes(),0,App.user,0,6);
      App.num=new byte[15];
      for(short i=0;i<15;i++) App.num[i]=i<9?(byte)0:(byte)-1;

      byte[][] saved=GameThread.loadRecords("PUZZ_LOOP");
      // Only a record of exactly 64 bytes is accepted; otherwise the defaults stay in place.
      if(saved!=null&&saved[0].length==64)
      {
        byte[] data=saved[0];

        int saveFlags=GameThread.readInt(data,0);
        // Bits 0-1 restore the sound flags and bit 2 restores the music flag, mirroring saveState.
        App.soundFlags=(byte)(saveFlags&3);
        App.musicFlag=(saveFlags&4)!=0;

        App.volume=(byte)GameThread.readInt(data,4);

        App.puzzleX=GameThread.readInt(data,8);
        App.puzzleY=GameThread.readInt(data,12);
        App.puzzleState=GameThread.readInt(data,16);

        System.arraycopy(data,20,App.user,0,10);
        System.arraycopy(data,30,App.num,0,15);
      }

      try
      {
        App.shortTable=new short[450];
        InputStream in=GameThread.instance.openResource("/st");
        // Each entry is read big-endian, high byte first, from two stream bytes.
        for(int i=0;i<App.shortTable.length;i++)
          App.shortTable[i]=(short)(((in.read()&0xFF)<<8)|(in.read()&0xFF));
        in.close();

        App.font=new TextFont("/font.fnt");
        App.yesImage=GameThread.instance.loadImage("/si");
        App.noImage=GameThread.instance.loadImage("/no");
      }
      catch(Exception exception)
      {

      }

      App.random.setSeed(System.currentTimeMillis());

      App.hasSoftKeys=false;
      App.setSoftKeys(null,null,null);

      // The screens are created after the resources load, and the main screen becomes the active
      // scene.
      App.mainScreen=new GameScreen();
      App.secondScreen=new unnamed.GameScreen((byte)0);
      GameThread.instance.setScene(App.mainScreen);
    }

    return;
  }


  public final void onDispose()
  {
    // Stops the game thread and then waits for it to finish before returning.
    GameThread.instance.stop(false);

    try
    {
      if(GameThread.instance.thread.isAlive())
        GameThread.instance.thread.join();
    }
    catch(Exception exception)
    {

    }

    return;
  }


  public static final void clearArray(Object[] a)
  {
    for(int i=a.length-1;i>=0;i--) a[i]=null;

    return;
  }

  public static final byte[] toBytes(String s)
  {
    byte[] a=new byte[s.length()];

    // Each char is truncated to its low 8 bits.
    for(int i=a.length-1;i>=0;i--) a[i]=(byte)s.charAt(i);

    return a;
  }

  public static String[] splitText(String fileName,TextFont font,int maxWidth)
  {
    return App.splitStream(GameThread.instance.openResource(fileName),font,maxWidth);
  }

  public static String[] splitBytes(byte[] buffer,TextFont font,int maxWidth)
  {
    return App.splitStream(new ByteArrayInputStream(buffer),font,maxWidth);
  }

  /**
   * Wraps text into lines at most maxWidth wide, breaking at the last space when it can. A
   * maxWidth of 0 splits only at newlines. A leading 0xFE byte and the byte after it select 16-bit
   * big-endian chars; otherwise each byte is one char. Returns null for a null stream or a non-EOF
   * read error.
   */
  public static String[] splitStream(InputStream stream,TextFont font,int maxWidth)
  {
    int index=0;
    char[] buffer=new char[512];
    Vector vector=new Vector();

    String[] array=null;
    char ch;
    boolean writeLine=false;
    int width=0;
    int cut=0;
    boolean wide=false;

    if(stream!=null)
    {
      DataInputStream in=new DataInputStream(stream);
      ch=' ';

      try
      {
        int b1;
        if((b1=in.readByte()&0xFF)==0xFE)
        {
          in.readByte();
          wide=true;
          ch=in.readChar();
        }
        else ch=(char)b1;
      }
      catch(Exception exception1)
      {

      }

      try
      {
        while(true)
        {
          writeLine=true;

          buffer[index]=ch;
          if(ch==' '||ch=='\n') cut=index;

          int charWidth=maxWidth!=0?font.charWidth(ch):0;
          // Example with 6-pixel chars and maxWidth 30: in "ab cde", the 'e' would make the width
          // 36. The line "ab" is emitted before the space, "cd" moves to the front, and 'e' is
          // tried again.
          if(ch=='\n'||width+charWidth>maxWidth)
          {
            // With no space to break at, the line is cut hard just before the current char.
            if(cut==0) cut=index;

            vector.addElement(new String(buffer,0,cut));

            if(maxWidth!=0&&cut<index)
            {
              int charIndex=0;
              width=0;
              for(int i=cut+1;i<index;i++,charIndex++)
              {
                buffer[charIndex]=buffer[i];
                width+=font.charWidth(buffer[charIndex]);
              }

              index=charIndex;
            }
            else width=index=0;

            cut=0;
            // Unless the char was a newline, no new char is read, so the char that did not fit is
            // placed again on the new line.
            writeLine=ch=='\n';
          }
          else
          {
            index++;
            width+=charWidth;
          }

          if(writeLine)
          {
            if(wide) ch=in.readChar();
            else ch=(char)(in.readByte()&0xFF);
          }
        }
      }
      catch(EOFException exception1)
      {
        // End of stream ends the loop normally and emits whatever is buffered as the last line.
        vector.addElement(new String(buffer,0,index));
        array=new String[vector.size()];
        vector.copyInto(array);
      }
      catch(IOException exception1)
      {

      }

      try
      {
        in.close();
      }
      catch(IOException exception1)
      {

      }
    }

    vector.removeAllElements();

    return array;
  }

  public static void setItems(TextFont font,String[] items,int width,int height)
  {
    App.itemFont=font;
    App.itemWidth=width;
    App.itemHeight=height;
    App.itemLabels=items;
    App.itemCount=(short)items.length;

    // Reuses the positions array when it is large enough, and only reallocates when there are more
    // items.
    if(App.itemPositions==null||App.itemPositions.length<items.length)
      App.itemPositions=new short[App.itemCount];
    for(int i=0;i<App.itemCount;i++)
      App.itemPositions[i]=(short)((width-App.itemFont.stringWidth(App.itemLabels[i]))>>1);

    return;
  }

  public static void clearItems()
  {
    if(App.itemCount!=0)
    {
      App.itemFont=null;
      // Nulls the entries of the same array the caller passed to setItems. The positions array is
      // kept for reuse.
      for(int i=0;i<App.itemCount;i++) App.itemLabels[i]=null;
      App.itemLabels=null;
      App.itemCount=0;
    }

    return;
  }

  /**
   * offset is the vertical scroll, so a negative offset moves the list up. Only the rows that
   * intersect the clip are drawn.
   */
  public static void drawItems(Graphics g,int x,int y,int offset)
  {
    if(App.itemCount!=0)
    {
      g.setClip(0,y,App.itemWidth,App.itemHeight);

      int firstOffset=-offset;

      // Example with line height 10, item height 30 and offset -25: first row 25/10=2, last row
      // (25+29)/10=5, both clamped to the item range, and the first row is drawn at y-5.
      int lastOffset=firstOffset+App.itemHeight-1;
      firstOffset=firstOffset/App.itemFont.lineHeight;
      lastOffset=lastOffset/App.itemFont.lineHeight;
      firstOffset=App.clamp(firstOffset,0,App.itemCount-1);
      lastOffset=App.clamp(lastOffset,0,App.itemCount-1);

      y+=offset+firstOffset*App.itemFont.lineHeight;

      for(int i=firstOffset;i<=lastOffset;i++)
      {
        App.itemFont.drawString(g,App.itemLabels[i],App.itemPositions[i],y,0);
        y+=App.itemFont.lineHeight;
      }
    }

    return;
  }


  public static final void updateScreenSize()
  {
    App.screenWidth=GameThread.instance.getWidth();
    App.screenHeight=GameThread.instance.getHeight();

    App.centerX=App.screenWidth>>1;
    App.centerY=App.screenHeight>>1;

    // The view is capped at 240x320 and centred. Example: a 360x640 screen gives a view at
    // (60,160).
    App.viewWidth=Math.min(App.screenWidth,240);
    App.viewHeight=Math.min(App.screenHeight,320);

    App.halfViewWidth=App.viewWidth>>1;
    App.halfViewHeight=App.viewHeight>>1;

    App.viewX=(App.screenWidth-App.viewWidth)>>1;
    App.viewY=(App.screenHeight-App.viewHeight)>>1;

    App.ready=true;

    return;
  }

  public static final void setClip(Graphics g,int translateMode,int clipMode)
  {
    // Translation accumulates, so it is reset to the origin before any mode is applied.
    g.translate(-g.getTranslateX(),-g.getTranslateY());

    switch(clipMode)
    {
      // Clip mode 1 covers the full screen and mode 2 covers the view; other values leave the clip
      // unchanged.
      case 1:
        g.setClip(0,0,App.screenWidth,App.screenHeight);
        break;
      case 2:
        g.setClip(App.viewX,App.viewY,App.viewWidth,App.viewHeight);
        break;
    }

    // Translate mode 2 moves the origin to the view corner; other values leave it at the screen
    // origin.
    switch(translateMode)
    {
      case 1:
        break;
      case 2:
        g.translate(App.viewX,App.viewY);
        break;
    }

    return;
  }


  public static void setSoftKeys(String leftLabel,String centerLabel,String rightLabel)
  {
    App.leftLabel=leftLabel;
    App.centerLabel=null;
    App.rightLabel=rightLabel;
    // The overlay is drawn only when the left or the right label is set.
    App.hasSoftKeys=(leftLabel!=null||rightLabel!=null);

    return;
  }

  public static final void drawOverlay(Graphics g,TextFont font)
  {
    if(App.hasSoftKeys)
    {
      // Tiles the menu strip every 240 pixels along the bottom 20 rows, only while the main screen
      // is active and its state is not 3.
      if(GameThread.instance.scene==App.mainScreen&&App.mainScreen.state!=3)
        for(int x=0;x<App.screenWidth;x+=240)
          App.mainScreen.menuSprite.paint(g,3,x,App.screenHeight-20,0);

      if(App.leftLabel!=null)
      {
        // The == test compares references, so only the interned "" literal selects the icon
        // instead of text.
        if(App.leftLabel=="") g.drawImage(App.yesImage,1,App.screenHeight-1,32|4);
        else font.drawString(g,App.leftLabel,2,App.screenHeight-10,16);
      }

      if(App.centerLabel!=null)
        font.drawString(g,App.centerLabel,App.centerX,App.screenHeight-10,17);

      if(App.rightLabel!=null)
      {
        if(App.rightLabel=="") g.drawImage(App.noImage,App.screenWidth-1,App.screenHeight-1,32|8);
        else font.drawString(g,App.rightLabel,App.screenWidth-3,App.screenHeight-10,18);
      }
    }

    return;
  }


  /**
   * Places the box at x 0 with height 24 and the given y and width. showMessage reads these
   * values, so call this first.
   */
  public static void showBox(int x,int y,int width,int height)
  {
    App.boxX=0;
    App.boxY=y;
    App.boxWidth=width;
    App.boxHeight=24;

    return;
  }

  public static void showMessage(String msg,TextFont font,int timer)
  {
    App.message=msg;
    App.messageFont=font;
    App.messageTimer=timer;
    // The text starts at the box's right edge and scrolls until it is fully past boxX, which is
    // stringWidth to the left of the box.
    App.messageX=App.boxWidth;
    App.messageMinX=App.boxX-App.messageFont.stringWidth(msg);

    return;
  }

  public static void hideMessage()
  {
    App.message=null;

    return;
  }

  public static void updateMessage()
  {
    if(App.message!=null)
    {
      // The text moves left by a quarter of App.font's line height each call. Example: a line
      // height of 12 gives 3 pixels.
      App.messageX-=App.font.lineHeight>>2;

      if(App.messageX<App.messageMinX)
      {
        // A positive timer counts passes, so 2 gives two passes. A timer of 0 ends after one pass,
        // and a negative timer repeats forever.
        if(App.messageTimer>0) App.messageTimer--;

        if(App.messageTimer!=0) App.messageX=App.boxWidth;
        else App.message=null;
      }
    }

    return;
  }

  public static void drawMessage(Graphics g)
  {
    if(App.message!=null)
    {
      g.setColor(0x243B);
      g.fillRect(App.boxX,App.boxY,App.boxWidth,App.boxHeight);
      g.setColor(0x6598B8);
      // Draws 1-pixel lines along the top and bottom edges of the box, then the text vertically
      // centred in it.
      g.fillRect(App.boxX,App.boxY,App.boxWidth,1);
      g.fillRect(App.boxX,App.boxY+App.boxHeight-1,App.boxWidth,1);
      App.messageFont.drawString(g,App.message,App.messageX,App.boxY+(App.boxHeight>>1),16);
    }

    return;
  }

}
