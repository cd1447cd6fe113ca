/*
 * Settings screen that shows and edits the quick-actions preference. init sets the switch from the
 * stored value, and each toggle saves the new value, then starts or stops the QuickAction service
 * to match.
 */
package com.obmerix.photoeditor.activities

import android.content.Intent
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.obmerix.photoeditor.base.BaseActivity
import com.obmerix.photoeditor.databinding.ActivitySettingBinding
import com.obmerix.photoeditor.services.QuickAction
import com.obmerix.photoeditor.utills.PrefUtils

class SettingActivity : BaseActivity() {

    private lateinit var binding: ActivitySettingBinding

    override fun getLayout(): ViewBinding {
        return ActivitySettingBinding.inflate(layoutInflater)
    }

    override fun init(savedInstanceState: Bundle?) {
        binding = getBinding<ActivitySettingBinding>()
        binding.switchQuickActions.isChecked = PrefUtils.showQuickActions(this)
    }

    override fun initListeners(savedInstanceState: Bundle?) {
        binding.btnBack.setOnClickListener { finish() }
        // The preference is written before the service call, so the saved value and the service
        // request always agree. Calling stopService on a service that is not running has no
        // effect.
        binding.switchQuickActions.setOnCheckedChangeListener { compoundButton, isChecked ->
            PrefUtils.setQuickAction(this,isChecked)
            if (isChecked){
                startService(Intent(this, QuickAction::class.java))
            }else{
                stopService(Intent(this, QuickAction::class.java))
            }
        }
    }
}
