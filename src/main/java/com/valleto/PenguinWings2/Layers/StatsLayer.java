/*
 * An empty cocos2d layer with no content or behavior of its own.
 */
package com.valleto.PenguinWings2.Layers;

import org.cocos2d.layers.CCLayer;

public class StatsLayer extends CCLayer {

}
