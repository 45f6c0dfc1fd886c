package unnamed;

import javax.mobile.ui.Graphics;
import javax.mobile.ui.Image;

import app.App;

/**
 * A bitmap font. Its file: the glyph image and the line height on the first line, then a line
 * a character: its code, its place (x y) and its width in the image.
 */
public class TextFont
{
  public int lineHeight;

  private Image image;
  private short[] glyphX=new short[256];
  private short[] glyphY=new short[256];
  private byte[] glyphWidth=new byte[256];


  public TextFont(String fileName)
  {
    String[] lines=App.splitText(fileName,null,0);
    String[] words=lines[0].split(" ");

    this.image=GameThread.instance.loadImage(words[0]);
    this.lineHeight=Integer.parseInt(words[1]);

    for(int i=1;i<lines.length;i++)
    {
      words=lines[i].split(" ");
      if(words.length==4)
      {
        int ch=Integer.parseInt(words[0]);
        this.glyphX[ch]=Short.parseShort(words[1]);
        this.glyphY[ch]=Short.parseShort(words[2]);
        this.glyphWidth[ch]=Byte.parseByte(words[3]);
      }
    }

    return;
  }

  public int charWidth(char ch)
  {
    return ch<256?this.glyphWidth[ch]:0;
  }

  public int stringWidth(String s)
  {
    int width=0;

    for(int i=0;i<s.length();i++) width+=this.charWidth(s.charAt(i));

    return width;
  }

  // anchor: 0 top left; 16 y is the line's vertical centre; 1 x is its centre, 2 its right edge
  public void drawString(Graphics g,String s,int x,int y,int anchor)
  {
    if((anchor&16)!=0) y-=this.lineHeight>>1;
    if((anchor&1)!=0) x-=this.stringWidth(s)>>1;
    else if((anchor&2)!=0) x-=this.stringWidth(s);

    for(int i=0;i<s.length();i++)
    {
      char ch=s.charAt(i);
      int width=this.charWidth(ch);

      if(width!=0) g.drawRegion(this.image,this.glyphX[ch],this.glyphY[ch],width,this.lineHeight,x,y);
      x+=width;
    }

    return;
  }

}
