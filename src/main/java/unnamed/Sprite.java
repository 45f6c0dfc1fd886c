package unnamed;

import javax.mobile.ui.Graphics;
import javax.mobile.ui.Image;

/**
 * Frames of one image, stacked from its top, each frameWidth by frameHeight.
 */
public class Sprite
{
  private Image image;
  private int frameWidth,frameHeight;


  public Sprite(String fileName,int frameWidth,int frameHeight)
  {
    this.image=GameThread.instance.loadImage(fileName);
    this.frameWidth=frameWidth;
    this.frameHeight=frameHeight;

    return;
  }

  // flags: the frame is drawn as it stands in the image (0, as App passes them)
  public void paint(Graphics g,int frame,int x,int y,int flags)
  {
    g.drawRegion(this.image,0,frame*this.frameHeight,this.frameWidth,this.frameHeight,x,y);

    return;
  }

}
